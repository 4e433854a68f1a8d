# Android build step that Maven lacks: unpacks the AARs that the dependency plugin copied to
# target/aar, puts their classes on the class path (main: target/classes, test: target/test-classes),
# and has Debian's aapt compile the app's res/ with the AARs' res/ into R.java and the resource apk
# that Robolectric reads through test_config.properties.
set -e
T=target
RES=""
PACKAGES=""
for SCOPE in main test; do
  CLASSES=$T/classes
  [ $SCOPE = test ] && CLASSES=$T/test-classes
  mkdir -p $CLASSES
  for AAR in $T/aar/$SCOPE/*.aar; do
    [ -e "$AAR" ] || continue
    DIR=$T/aar/$(basename "$AAR" .aar)
    rm -rf "$DIR"
    unzip -qo "$AAR" -d "$DIR"
    [ -f "$DIR/classes.jar" ] && unzip -qo "$DIR/classes.jar" -d $CLASSES
    if [ -d "$DIR/res" ] && [ -n "$(ls "$DIR/res")" ]; then
      RES="$RES -S $DIR/res"
      PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$DIR/AndroidManifest.xml" | head -n 1)"
    fi
  done
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $RES -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${PACKAGES#:}" -F $T/resources.ap_
CONFIG=$T/test-classes/com/android/tools
mkdir -p $CONFIG
cat > $CONFIG/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zentatix.livefb
END
