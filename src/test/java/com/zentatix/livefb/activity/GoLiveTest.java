/*
 * Runs a live stream end to end with a fake microphone and hand-fed camera frames, then decodes
 * the written file with FFmpeg to check the codecs and the overlay pixels. open installs the audio
 * source before the activity is built, and close removes it afterwards. Each test fills the server
 * fields through server before pressing the live button.
 */
package com.zentatix.livefb.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.zentatix.livefb.R;
import com.zentatix.livefb.UIview.AlertStream;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoLiveTest {

    StreamActivity stream;

    @Before
    public void open() {
        // The microphone: a 440 Hz tone, delivered as fast as a real one.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Running sample index, kept across reads so the sine wave continues without a jump at
            // each buffer boundary.
            long sample;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++, sample++) {
                    // Sample n of a 440 Hz sine at 44100 samples per second, scaled to 8000 of the
                    // 16-bit range.
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100));
                }
                try {
                    // Sleeping for the buffer's play time paces the reads like real hardware: 4410
                    // shorts wait 100 ms.
                    Thread.sleep(sizeInShorts * 1000L / 44100);
                } catch (InterruptedException e) {
                    // An interrupt reports zero samples read instead of throwing.
                    return 0;
                }
                return sizeInShorts;
            }
        });
        stream = Robolectric.buildActivity(StreamActivity.class).setup().get();
    }

    @After
    public void close() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * Picks the custom RTMP entry in Flux and types its server and the key.
     */
    void server(String server, String key) {
        StreamScreenTest.tap(stream.getWindow().getDecorView(), R.id.recycler_settings, 0);
        View flux = stream.screens[0].getView();
        StreamScreenTest.tap(flux, R.id.recycler_platform, 3);
        ((EditText) flux.findViewById(R.id.edit_rtmp_server)).setText(server);
        ((EditText) flux.findViewById(R.id.editText)).setText(key);
    }

    @Test
    public void liveStreamsCameraWithTheOverlays() throws Exception {
        File logo = FilterSettingsTest.png(stream, "logo.png", Color.RED);
        FilterSettingsTest.pick(stream, 1, R.id.chooseLogo, logo).findViewById(R.id.top_rigth_logo).performClick();
        stream.imageTxtModel.setTxtVu("En direct");
        stream.imageTxtModel.setColor(Color.YELLOW);
        // README: -Dlivefb.server, -Dlivefb.key and -Dlivefb.out try it against an RTMP server.
        File out = new File(System.getProperty("livefb.out", new File(stream.getCacheDir(), "live.flv").getPath()));
        // Without the properties, the cache directory path plus a slash and the key live.flv spell
        // the same file as out, so the grabber reads what the stream wrote.
        server(System.getProperty("livefb.server", stream.getCacheDir().getPath() + "/"), System.getProperty("livefb.key", "live.flv"));

        stream.findViewById(R.id.btn_live).performClick();
        int width = stream.camera.getParameters().getPreviewSize().width;
        int height = stream.camera.getParameters().getPreviewSize().height;
        // NV21 holds a full-size luma plane and then a half-size interleaved chroma plane, e.g.
        // 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        // Chroma 128 is neutral and luma 16 is video-range black, so the camera frame is plain
        // black and any colour must come from the overlays.
        Arrays.fill(nv21, 0, width * height, (byte) 16);
        // Thirty frames 33 ms apart give about one second of video.
        for (int i = 0; i < 30; i++) {
            shadowOf(stream.camera).invokePreviewCallback(nv21);
            Thread.sleep(33);
        }
        stream.findViewById(R.id.btn_live).performClick();
        // The second press ends the stream and clears the recorder, so the file is complete before
        // the grabber opens it.
        assertNull(stream.recorder);

        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(out);
        grabber.start();
        assertEquals(avcodec.AV_CODEC_ID_H264, grabber.getVideoCodec());
        assertEquals(avcodec.AV_CODEC_ID_AAC, grabber.getAudioCodec());
        Frame frame = grabber.grabImage();
        ByteBuffer bgr = (ByteBuffer) frame.image[0];
        // Byte offset of the pixel at row 5, column width-5, with 3 bytes per pixel; the red logo
        // placed top right covers it, so offset +2 (red) is high and the others are low.
        int corner = 5 * frame.imageStride + (width - 5) * 3;
        assertTrue((bgr.get(corner + 2) & 0xFF) > 200);
        assertTrue((bgr.get(corner + 1) & 0xFF) < 60);
        assertTrue((bgr.get(corner) & 0xFF) < 60);
        boolean yellowText = false;
        // Searches the top-left 90x20 block for at least one pixel with low blue and high green
        // and red, which is the yellow of the text layer.
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 90; x++) {
                int pixel = y * frame.imageStride + x * 3;
                yellowText |= (bgr.get(pixel) & 0xFF) < 80 && (bgr.get(pixel + 1) & 0xFF) > 200 && (bgr.get(pixel + 2) & 0xFF) > 200;
            }
        }
        assertTrue(yellowText);
        grabber.stop();
    }

    @Test
    public void anAddressNobodyServesShowsTheAlert() {
        server("rtmp://localhost:1/live/", "key");
        stream.findViewById(R.id.btn_live).performClick();
        assertNull(stream.recorder);
        AlertStream alert = (AlertStream) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.btn_close_alert).performClick();
        assertFalse(alert.isShowing());
    }
}
