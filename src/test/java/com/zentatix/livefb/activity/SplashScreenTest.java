/*
 * Checks the launcher screen's permission flow: launch starts it from the manifest's launch intent
 * and lets its animation run, and streamIntent scans the activities it started for the stream
 * screen. One test grants the three permissions in turn, opens the stream screen and saves a
 * picture of it; the other refuses the first permission and expects a toast and no stream screen.
 */
package com.zentatix.livefb.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zentatix.livefb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashScreenTest {

    /**
     * Starts the manifest's launcher activity and plays its animation out.
     */
    static SplashScreen launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = (SplashScreen) Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // Advancing the main looper by two seconds runs the animation and any delayed work it
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    /**
     * The intent that opened the stream screen, or null. Permission requests are started too.
     */
    static Intent streamIntent(SplashScreen splash) {
        // getNextStartedActivity removes each intent it returns, so this skips the
        // permission-request intents, and a second call never sees intents already read.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(StreamActivity.class.getName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void allGrantedOpensTheStreamScreen() throws Exception {
        SplashScreen splash = launch();
        // Each press asks for one permission, in this order; each round checks that the panel is
        // still shown and that the press requested exactly the expected permission.
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            assertEquals(View.VISIBLE, splash.findViewById(R.id.relPermission).getVisibility());
            splash.findViewById(R.id.btn_perm).performClick();
            assertEquals(permission, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
            // Granting in the shadow application makes later permission checks pass; the result
            // callback is then called directly with the same request code and permission.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            splash.onRequestPermissionsResult(114, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        Intent next = streamIntent(splash);
        assertNotNull(next);
        assertTrue(splash.isFinishing());

        StreamActivity stream = Robolectric.buildActivity(StreamActivity.class, next).setup().get();
        View screen = stream.getWindow().getDecorView();
        // Draws the laid-out window into a bitmap and writes it as a PNG under target, which must
        // exist relative to the working directory.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/stream-screen.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void aRefusalToastsAndCloses() {
        SplashScreen splash = launch();
        splash.findViewById(R.id.btn_perm).performClick();
        splash.onRequestPermissionsResult(114, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Vous devez autoriser", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(streamIntent(splash));
    }
}
