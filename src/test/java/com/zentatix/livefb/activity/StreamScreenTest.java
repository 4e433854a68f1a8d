/*
 * Exercises the stream screen's controls without streaming: the settings menu switching among five
 * screens, the platform choice in the Flux screen, the demo screen's copy button, the overlay
 * layer list, and settings kept across activity instances. tap is shared with the other tests,
 * which pass it a menu screen's root view or the window's decor view. The activity is rebuilt
 * before every test.
 */
package com.zentatix.livefb.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentatix.livefb.R;
import com.zentatix.livefb.helper.ItemTouchHelperCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StreamScreenTest {

    StreamActivity stream;

    @Before
    public void open() {
        stream = Robolectric.buildActivity(StreamActivity.class).setup().get();
    }

    /**
     * Taps the row at position of the list with that id, in the activity or in a menu screen.
     */
    static View tap(View parent, int list, int position) {
        // Idling first lets the RecyclerView lay out, since findViewHolderForAdapterPosition
        // returns null for a row that is not yet bound.
        RecyclerView recycler = parent.findViewById(list);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling again runs the work the click posted; the row is then fetched anew, so callers
        // see it as it is bound after the click.
        shadowOf(Looper.getMainLooper()).idle();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void menuShowsTheTappedScreenAndKeepsWhatWasTyped() {
        View flux = stream.screens[0].getView();
        ((EditText) flux.findViewById(R.id.editText)).setText("ma-cle");

        tap(stream.getWindow().getDecorView(), R.id.recycler_settings, 1);
        for (int i = 0; i < 5; i++) {
            // Only the tapped screen is shown, and only its menu entry is marked active.
            assertEquals(i == 1, !stream.screens[i].isHidden());
            assertEquals(i == 1, stream.settingsList.get(i).isActive());
        }
        RecyclerView menu = stream.findViewById(R.id.recycler_settings);
        assertEquals(View.VISIBLE, menu.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bgitem).getVisibility());
        assertEquals(View.GONE, menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bgitem).getVisibility());

        tap(stream.getWindow().getDecorView(), R.id.recycler_settings, 0);
        assertFalse(stream.screens[0].isHidden());
        // Back on Flux, the typed key is still there after switching away and back.
        assertEquals("ma-cle", stream.flux.getValueEditText());
    }

    @Test
    public void fluxChecksOnePlatformAndSetsItsServer() {
        View flux = stream.screens[0].getView();
        assertEquals("rtmps://live-api-s.facebook.com:443/rtmp/", stream.rtmpServer);
        // The custom server field stays hidden for the predefined platforms and appears only after
        // row 3 is tapped.
        assertEquals(View.GONE, flux.findViewById(R.id.edit_rtmp_server).getVisibility());

        tap(flux, R.id.recycler_platform, 1);
        assertEquals("rtmp://a.rtmp.youtube.com/live2/", stream.rtmpServer);
        RecyclerView platforms = flux.findViewById(R.id.recycler_platform);
        // Exactly one check mark is visible, on the row just tapped.
        for (int i = 0; i < 4; i++) {
            View check = platforms.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imgPlatS);
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, check.getVisibility());
        }
        assertEquals(View.GONE, flux.findViewById(R.id.edit_rtmp_server).getVisibility());

        tap(flux, R.id.recycler_platform, 3);
        assertEquals(View.VISIBLE, stream.flux.getVisibilityRTMP());
    }

    @Test
    public void demoCopiesTheLivePageAddress() {
        stream.screens[4].getView().findViewById(R.id.copie).performClick();
        ClipboardManager clipboard = (ClipboardManager) stream.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.facebook.com/live/create", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("lien copié dans le presse papier !"));
    }

    @Test
    public void layersAreDraggedSwipedAndSelected() throws IOException {
        stream.imageLogoModel.setFile(new File("logo.png"));
        stream.imageTxtModel.setTxtVu("Bonjour");
        RecyclerView layers = stream.findViewById(R.id.recycler_calc);
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(stream.adapterCalc);
        // Three moves, from 3 to 2, 2 to 1 and 1 to 0, carry the row at position 3 to the top;
        // idling before each lets the view holders follow the new positions.
        for (int from = 3; from > 0; from--) {
            shadowOf(Looper.getMainLooper()).idle();
            callback.onMove(layers, layers.findViewHolderForAdapterPosition(from), layers.findViewHolderForAdapterPosition(from - 1));
        }
        assertEquals(stream.imageTxtModel, stream.layerList.get(0));
        String filter = stream.overlayFilter();
        // The text layer, now first, comes before the logo overlay in the filter string, so the
        // list order sets the filter order.
        assertTrue(filter.indexOf("drawtext") < filter.indexOf("overlay="));

        // After the moves, the former first row sits at position 1; the asserts show it was the
        // logo, and removing it leaves 4 rows and no movie source in the filter.
        callback.onSwiped(layers.findViewHolderForAdapterPosition(1), ItemTouchHelper.START);
        assertEquals(4, stream.adapterCalc.getItemCount());
        assertFalse(stream.layerList.contains(stream.imageLogoModel));
        assertFalse(stream.overlayFilter().contains("movie="));

        // Tapping the top layer selects it alone and opens screens[2].
        View row = tap(stream.getWindow().getDecorView(), R.id.recycler_calc, 0);
        assertEquals("Texte 1", ((TextView) row.findViewById(R.id.txt_item_calc)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_item_calc2).getVisibility());
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 0, stream.layerList.get(i).isSelected());
        }
        assertFalse(stream.screens[2].isHidden());
    }

    @Test
    public void settingsComeBackOnTheNextStreamScreen() throws IOException {
        ActivityController<StreamActivity> first = Robolectric.buildActivity(StreamActivity.class).setup();
        stream = first.get();
        File logo = FilterSettingsTest.png(stream, "logo.png", Color.RED);
        FilterSettingsTest.pick(stream, 1, R.id.chooseLogo, logo).findViewById(R.id.bottom_right_logo).performClick();
        stream.imageTxtModel.setTxtVu("Bonjour");
        stream.imageTxtModel.setColor(Color.YELLOW);
        // The first instance is taken through pause, stop and destroy before the second is built,
        // so the values checked below can only come from state that outlives it.
        first.pause().stop().destroy();

        StreamActivity next = Robolectric.buildActivity(StreamActivity.class).setup().get();
        assertEquals(logo, next.imageLogoModel.getFile());
        assertEquals(StreamActivity.BOTTOM_RIGHT, next.imageLogoModel.getModelPosFfmpeg());
        assertNotNull(next.imageLogoModel.getBitmap());
        assertEquals("Bonjour", next.imageTxtModel.getTxtVu());
        assertEquals(Color.YELLOW, next.imageTxtModel.getColor());
        // anchors gives the logo view's layout rules indexed by RelativeLayout verb;
        // ALIGN_PARENT_BOTTOM set to TRUE (-1) matches the bottom-right choice.
        int[] rules = FilterSettingsTest.anchors(next.screens[1].getView());
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }
}
