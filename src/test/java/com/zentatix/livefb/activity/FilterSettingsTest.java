/*
 * Drives StreamActivity's overlay settings screens under Robolectric the way a user would: tap a
 * menu entry, press a chooser button, answer the gallery intent, then press corner, colour and
 * nudge buttons. Each test checks the models StreamActivity holds, the RelativeLayout rules of the
 * preview views and, for text, the graph from overlayFilter. The pictures are real PNG files, and
 * native graphics mode lets BitmapFactory truly decode them, as the width check relies on.
 */
package com.zentatix.livefb.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentatix.livefb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterSettingsTest {

    StreamActivity stream;

    @Before
    public void open() {
        // setup runs create, start and resume, so the camera is open and the menu screens are
        // attached before each test.
        stream = Robolectric.buildActivity(StreamActivity.class).setup().get();
    }

    /**
     * A PNG of one colour in the app's cache folder.
     */
    static File png(Activity activity, String name, int color) throws IOException {
        // 40 by 20 pixels, so a width of 40 shows that the file was decoded.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Opens menu screen `screen`, taps its `button` and answers the gallery with `picture`.
     */
    static View pick(StreamActivity stream, int screen, int button, File picture) {
        return pick(stream, screen, button, Uri.fromFile(picture));
    }

    static View pick(StreamActivity stream, int screen, int button, Uri picture) {
        // Tapping entry `screen` in the settings menu shows that screen.
        StreamScreenTest.tap(stream.getWindow().getDecorView(), R.id.recycler_settings, screen);
        View view = stream.screens[screen].getView();
        view.findViewById(button).performClick();
        Intent gallery = shadowOf(stream).peekNextStartedActivityForResult().intent;
        assertEquals("image/*", gallery.getType());
        // The result's data is the picked address, as a gallery would return it.
        shadowOf(stream).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        return view;
    }

    /**
     * The anchors of the preview's picture.
     */
    static int[] anchors(View screen) {
        RelativeLayout preview = screen.findViewById(R.id.relAppercu);
        for (int i = 0; i < preview.getChildCount(); i++) {
            if (preview.getChildAt(i) instanceof ImageView) {
                // getRules is indexed by verb: 0 means the rule is unset and RelativeLayout.TRUE
                // that it is set. Null comes back when the preview has no picture.
                return ((RelativeLayout.LayoutParams) preview.getChildAt(i).getLayoutParams()).getRules();
            }
        }
        return null;
    }

    static TextView previewText(View screen, String text) {
        RelativeLayout preview = screen.findViewById(R.id.relAppercu);
        for (int i = 0; i < preview.getChildCount(); i++) {
            View child = preview.getChildAt(i);
            // Matched by text, so a line is found wherever it sits; null when no view shows that
            // text.
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
                return (TextView) child;
            }
        }
        return null;
    }

    @Test
    public void logoPickedFromAFileMovesToTheBottomRight() throws IOException {
        File logo = png(stream, "logo.png", Color.RED);
        View screen = pick(stream, 1, R.id.chooseLogo, logo);
        assertEquals(logo, stream.imageLogoModel.getFile());
        assertEquals(40, stream.imageLogoModel.getBitmap().getWidth());
        // A new logo starts at the top left, so its bottom rule is unset.
        assertEquals(0, anchors(screen)[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        screen.findViewById(R.id.bottom_right_logo).performClick();
        assertEquals(StreamActivity.BOTTOM_RIGHT, stream.imageLogoModel.getModelPosFfmpeg());
        int[] rules = anchors(screen);
        // Bottom right sets the bottom and right rules and clears the top one.
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
    }

    @Test
    public void bannerTextIsTypedColouredAndNudged() throws IOException {
        View screen = pick(stream, 2, R.id.chooseLogo, png(stream, "banner.png", Color.BLUE));
        // A banner picture makes the text line controls visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lineText).getVisibility());

        ((EditText) screen.findViewById(R.id.editText)).setText("Bonjour");
        // Typing updates the first text line's model at once.
        assertEquals("Bonjour", stream.imageTxtModel.getTxtVu());
        TextView preview = previewText(screen, "Bonjour");
        assertNotNull(preview);

        screen.findViewById(R.id.img_color_1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relRecyc).getVisibility());
        StreamScreenTest.tap(screen, R.id.recyclerView, 2);
        // Entry 2 of the allcolor array is the one tapped; both the model and the preview text
        // take that colour.
        int red = Color.parseColor(stream.getResources().getStringArray(R.array.allcolor)[2]);
        assertEquals(red, stream.imageTxtModel.getColor());
        assertEquals(red, preview.getCurrentTextColor());

        screen.findViewById(R.id.up).performClick();
        // Up at zero leaves top at zero: the offset does not go negative.
        assertEquals(0, stream.imageTxtModel.getTop());
        screen.findViewById(R.id.down).performClick();
        screen.findViewById(R.id.down).performClick();
        // Each step is 10 pixels, so two downs give 20, which is also the preview's top margin.
        assertEquals(20, stream.imageTxtModel.getTop());
        assertEquals(20, ((RelativeLayout.LayoutParams) preview.getLayoutParams()).topMargin);

        // At a bottom corner the lines follow the banner, their offsets reset, and up grows the bottom one.
        screen.findViewById(R.id.bottom_right_logo).performClick();
        assertEquals(StreamActivity.BOTTOM_RIGHT, stream.imageTxtModel.getModelPosFfmpeg());
        assertEquals(0, stream.imageTxtModel.getTop());
        screen.findViewById(R.id.up).performClick();
        // After the reset, one up gives a bottom offset of 10.
        assertEquals(10, stream.imageTxtModel.getBottom());
        // Right 0 gives w-tw-0 and bottom 10 gives h-th-10, so the line is anchored to the right
        // and bottom edges.
        assertTrue(stream.overlayFilter().contains(":x=w-tw-0:y=h-th-10["));
    }

    @Test
    public void bannerFromTheBannerButtonIsTheOneTheCornersMove() throws IOException {
        // This time the picture comes from the banner button rather than the first chooser.
        View screen = pick(stream, 2, R.id.chooseBanner, png(stream, "banner.png", Color.BLUE));
        screen.findViewById(R.id.bottom_right_logo).performClick();
        // A second banner replaces the first instead of adding another view.
        pick(stream, 2, R.id.chooseBanner, png(stream, "banner2.png", Color.GREEN));

        // One banner picture and its two text lines, at the corner chosen.
        assertEquals(3, ((RelativeLayout) screen.findViewById(R.id.relAppercu)).getChildCount());
        // The new picture keeps the corner chosen for the old one.
        int[] rules = anchors(screen);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
    }

    @Test
    public void topPictureFromTheGalleryKeepsItsOwnCornerAfterTheBannerMoved() throws IOException {
        View banner = pick(stream, 2, R.id.chooseLogo, png(stream, "banner.png", Color.BLUE));
        banner.findViewById(R.id.bottom_right_logo).performClick();

        // The gallery answers with a content address, whose file is in MediaStore's DATA column.
        final File topFile = png(stream, "top.png", Color.GREEN);
        // Addresses with the media authority are answered by this provider, whose only row holds
        // the PNG's path.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{topFile.getPath()});
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                return 0;
            }
        });
        // Screen 3 is Top.
        View top = pick(stream, 3, R.id.chooseLogo, Uri.parse("content://media/external/images/media/7"));
        assertEquals(topFile, stream.imageTopModel.getFile());
        // The top picture keeps its own default corner even though the banner was moved.
        assertEquals(StreamActivity.TOP_LEFT, stream.imageTopModel.getModelPosFfmpeg());
        int[] rules = anchors(top);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
    }
}
