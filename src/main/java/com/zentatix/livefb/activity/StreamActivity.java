/*
 * Runs a live broadcast from the camera and microphone to an RTMP address, with picture and text
 * overlays drawn on by an ffmpeg filter graph. onCreate loads the five overlay models and builds
 * the settings screens and the layers list. onResume opens the camera, surfaceCreated starts its
 * preview, and the Live button switches between startStream and stopStream. While streaming,
 * onPreviewFrame pushes each camera picture through the filter into the recorder on the UI thread,
 * and a second thread feeds microphone samples to the same recorder. The volatile streaming flag
 * gates both paths, and a null recorder marks the stream as off.
 */
package com.zentatix.livefb.activity;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zentatix.livefb.R;
import com.zentatix.livefb.UIview.AlertStream;
import com.zentatix.livefb.adapter.AdapterCalc;
import com.zentatix.livefb.adapter.AdapterSettings;
import com.zentatix.livefb.data.ConfigPreff;
import com.zentatix.livefb.fragment.Demo;
import com.zentatix.livefb.fragment.FilterSettings;
import com.zentatix.livefb.fragment.Flux;
import com.zentatix.livefb.helper.ItemTouchHelperCallback;
import com.zentatix.livefb.helper.OnStartDragListener;
import com.zentatix.livefb.models.ImageModel;
import com.zentatix.livefb.models.SettingsModel;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameFilter;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The stream screen: the camera preview, the Live button, the settings menu over Flux, Logo,
 * Bannière, Top and Demo, and the layers list that orders the overlays of the stream.
 */
public class StreamActivity extends AppCompatActivity implements OnStartDragListener, SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Corners as ffmpeg overlay positions. FilterSettings stores them in the models.
     */
    public static final String TOP_LEFT = "0:0";
    /**
     * In these, main_w and main_h are the camera picture's size and overlay_w and overlay_h the
     * overlay's, so TOP_RIGHT puts the overlay's left edge at main_w minus its own width.
     * overlayFilter splits them on ':' and tests each part against "0".
     */
    public static final String TOP_RIGHT = "main_w-overlay_w:0";
    public static final String BOTTOM_LEFT = "0:main_h-overlay_h";
    public static final String BOTTOM_RIGHT = "main_w-overlay_w:main_h-overlay_h";

    /**
     * The same rate is given to the recorder, so samples are encoded at the rate the microphone
     * took them.
     */
    static final int SAMPLE_RATE = 44100;
    /**
     * drawtext needs a real file path, so overlayFilter copies this font from the assets into the
     * cache folder once.
     */
    static final String FONT = "DejaVuSans.ttf";

    /**
     * Flux writes the chosen platform's server here. Facebook is the entry shown checked.
     */
    public String rtmpServer = "rtmps://live-api-s.facebook.com:443/rtmp/";

    /**
     * Logo (0), banner (1), top (2), text 1 (3), text 2 (4): FilterSettings reads them by index.
     */
    public List<ImageModel> imageModelList;
    /**
     * These are the same objects as in imageModelList, picked out by index in onCreate, so an edit
     * through them shows in the layers list and in the saved data.
     */
    public ImageModel imageLogoModel, imageBannerModel, imageTopModel, imageTxtModel, imageTxt2Model;
    public File fileLogo, filebanner, fileTop;

    Flux flux;
    /**
     * Indexed like settingsList: 0 Flux, 1 Logo, 2 Bannière, 3 Top, 4 Demo. showScreen relies on
     * both having this order.
     */
    Fragment[] screens;
    List<SettingsModel> settingsList;
    AdapterSettings adapterSettings;
    /**
     * The overlays in stacking order: the stream draws them in this order.
     */
    List<ImageModel> layerList;
    AdapterCalc adapterCalc;
    /**
     * Kept so that onStartDrag can start a drag by hand, because ItemTouchHelperCallback turns
     * long-press dragging off.
     */
    ItemTouchHelper itemTouchHelper;

    SurfaceView surfaceView;
    Button btnLive;
    /**
     * Open only between onResume and onPause.
     */
    Camera camera;
    /**
     * Non-null from startStream until stopStream; the Live button and streamFailed test it to know
     * whether a stream is on.
     */
    FFmpegFrameRecorder recorder;
    FFmpegFrameFilter filter;
    /**
     * The camera picture handed to the filter, one buffer for the whole stream: the filter copies it.
     */
    Frame frame;
    AudioRecord audioRecord;
    Thread audioThread;
    /**
     * Written on the UI thread and read by the audio thread; volatile so that the audio loop sees
     * the stop.
     */
    volatile boolean streaming;
    /**
     * Wall-clock time at the start of the stream, from which each video frame's timestamp is
     * measured.
     */
    long startTime;
    int imageWidth, imageHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The menu screens take this activity in their constructors, so they are built anew below
        // rather than restored by the fragment manager.
        super.onCreate(null);
        setContentView(R.layout.activity_stream);

        // A null result means nothing has been saved yet, which builds the five default layers.
        imageModelList = ConfigPreff.getData(this);
        if (imageModelList == null) {
            imageModelList = new ArrayList<>();
            // type 0 is a picture layer, 1 a text layer; the second number names it in the layers list
            imageModelList.add(new ImageModel(0, 1));
            imageModelList.add(new ImageModel(0, 2));
            imageModelList.add(new ImageModel(0, 3));
            imageModelList.add(new ImageModel(1, 1));
            imageModelList.add(new ImageModel(1, 2));
        }
        // Bitmaps and view parameters are not saved: a restored picture gets them back from its file.
        for (ImageModel model : imageModelList) {
            if (model.getFile() != null) {
                model.setBitmap(BitmapFactory.decodeFile(model.getFile().getPath()));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                for (int rul : model.getRulesVers()) {
                    params.addRule(rul);
                }
                model.setParams(params);
            }
        }
        // The five models must stay in this order, because these fields and FilterSettings read
        // them by index.
        imageLogoModel = imageModelList.get(0);
        imageBannerModel = imageModelList.get(1);
        imageTopModel = imageModelList.get(2);
        imageTxtModel = imageModelList.get(3);
        imageTxt2Model = imageModelList.get(4);
        fileLogo = imageLogoModel.getFile();
        filebanner = imageBannerModel.getFile();
        fileTop = imageTopModel.getFile();

        // Settings menu: every screen stays added, so what is typed in one stays while another shows.
        flux = new Flux(this);
        // The screens are built in the same order as the names below, so menu position, screen
        // index and settingsList index all agree.
        screens = new Fragment[]{flux, new FilterSettings(this, 0), new FilterSettings(this, 1), new FilterSettings(this, 2), new Demo()};
        settingsList = new ArrayList<>();
        for (String nom : new String[]{"Flux", "Logo", "Bannière", "Top", "Demo"}) {
            settingsList.add(new SettingsModel(nom));
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment screen : screens) {
            // Each screen is added hidden, so only showScreen decides which one is visible.
            transaction.add(R.id.container, screen).hide(screen);
        }
        // commitNow runs the transaction at once, so the screens are attached before showScreen(0)
        // and before anything asks them for their views.
        transaction.commitNow();

        RecyclerView recyclerSettings = findViewById(R.id.recycler_settings);
        recyclerSettings.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapterSettings = new AdapterSettings(this, settingsList);
        recyclerSettings.setAdapter(adapterSettings);
        adapterSettings.onItemClickListner(new AdapterSettings.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position is both the screens index and the settingsList index.
                showScreen(position);
            }
        });
        showScreen(0);

        // Layers list
        layerList = new ArrayList<>(imageModelList);
        RecyclerView recyclerCalc = findViewById(R.id.recycler_calc);
        recyclerCalc.setLayoutManager(new LinearLayoutManager(this));
        adapterCalc = new AdapterCalc(this, layerList, this);
        recyclerCalc.setAdapter(adapterCalc);
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelperCallback(adapterCalc));
        itemTouchHelper.attachToRecyclerView(recyclerCalc);
        adapterCalc.setOnItemRemoved(new AdapterCalc.OnItemRemoved() {
            @Override
            public void onRemoved(int position) {
                // The layer leaves only this list. Its model stays in imageModelList and is still
                // saved, but overlayFilter no longer draws it.
                layerList.remove(position);
                adapterCalc.notifyItemRemoved(position);
            }
        });
        adapterCalc.onItemClickListner(new AdapterCalc.ItemClickedListner() {
            @Override
            public void onClick(View view, int position) {
                for (ImageModel layer : layerList) {
                    // Only one layer is marked selected at a time.
                    layer.setSelected(false);
                }
                layerList.get(position).setSelected(true);
                adapterCalc.notifyDataSetChanged();
                // Logo (0) is edited in Logo, top (2) in Top, the banner and its text lines in Bannière.
                int model = imageModelList.indexOf(layerList.get(position));
                // Example: tapping the logo gives index 0 and opens screen 1. The top gives 2 and
                // opens screen 3. The banner or either text line (1, 3, 4) opens screen 2.
                showScreen(model == 0 ? 1 : model == 2 ? 3 : 2);
            }
        });

        surfaceView = findViewById(R.id.camera_preview);
        surfaceView.getHolder().addCallback(this);
        btnLive = findViewById(R.id.btn_live);
        btnLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopStream sets recorder back to null, so the next tap starts a new stream.
                if (recorder == null) {
                    startStream();
                } else {
                    stopStream();
                }
            }
        });
    }

    /**
     * Shows the menu screen at position, hides the others and marks only its entry active.
     */
    void showScreen(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < screens.length; i++) {
            settingsList.get(i).setActive(i == position);
            if (i == position) {
                transaction.show(screens[i]);
            } else {
                transaction.hide(screens[i]);
            }
        }
        // The transaction is applied before the adapter redraws the active marks.
        transaction.commitNow();
        adapterSettings.notifyDataSetChanged();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by AdapterCalc to start dragging a row; this is the only way a drag begins.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open takes the first back-facing camera; onPause releases it.
        camera = Camera.open();
        // Every preview frame goes to onPreviewFrame, which drops it unless streaming is set.
        camera.setPreviewCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The stream stops before the camera goes away, since the preview callback is what feeds
        // it.
        if (recorder != null) {
            stopStream();
        }
        // The callback is cleared before release, so no frame arrives for a released camera.
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
        // The overlay settings are saved on every pause and read back by ConfigPreff.getData in
        // the next onCreate.
        ConfigPreff.setData(this, imageModelList);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // A failure here is only logged; startPreview below is still called.
            Log.e("camera", "preview display", e);
        }
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Streams to rtmpServer + the key: camera frames through the overlay filter, and the
     * microphone from its own thread. A custom server typed in Flux replaces rtmpServer.
     */
    void startStream() {
        if (flux.getVisibilityRTMP() == View.VISIBLE) {
            // The typed server is handed back to Flux with setRTMP before rtmpServer takes it.
            flux.setRTMP(flux.getValueRTMP());
            rtmpServer = flux.getValueRTMP();
        }
        // The current preview size becomes the video size of the stream.
        Camera.Size size = camera.getParameters().getPreviewSize();
        imageWidth = size.width;
        imageHeight = size.height;
        // The buffer holds two bytes per pixel, more than the 1.5 of an NV21 picture. For 640 by
        // 480 that is 614,400 bytes of room for 460,800 bytes of preview.
        frame = new Frame(imageWidth, imageHeight, Frame.DEPTH_UBYTE, 2);
        // The server and the key typed in Flux are joined with nothing between them. The last
        // argument is one audio channel, which matches the mono microphone.
        recorder = new FFmpegFrameRecorder(rtmpServer + flux.getValueEditText(), imageWidth, imageHeight, 1);
        recorder.setFormat("flv");
        recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
        recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
        recorder.setSampleRate(SAMPLE_RATE);
        recorder.setFrameRate(30);
        try {
            // The graph is built from the layers as they are now, so later edits do not change a
            // running stream.
            filter = new FFmpegFrameFilter(overlayFilter(), imageWidth, imageHeight);
            // The filter reads the camera bytes as NV21, the format handed to onPreviewFrame.
            filter.setPixelFormat(avutil.AV_PIX_FMT_NV21);
            // The filter and the recorder must both start before any frame or sample arrives. If
            // either throws, streamFailed tears down what was built and no audio thread is
            // created.
            filter.start();
            recorder.start();
        } catch (Exception e) {
            streamFailed(e);
            return;
        }
        startTime = System.currentTimeMillis();
        // streaming is set only after a good start, so onPreviewFrame and the audio loop never use
        // a recorder that has not started.
        streaming = true;
        // The minimum size is in bytes, for 16-bit mono at SAMPLE_RATE.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        audioThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // bufferSize counts bytes and each 16-bit sample takes two, so a 3584-byte buffer
                // reads 1792 samples at a time.
                short[] samples = new short[bufferSize / 2];
                while (streaming) {
                    int count = audioRecord.read(samples, 0, samples.length);
                    // A zero or negative count, where negative values are AudioRecord error codes,
                    // is skipped, and the loop goes on while streaming is set.
                    if (count > 0) {
                        try {
                            recorder.recordSamples(ShortBuffer.wrap(samples, 0, count));
                        } catch (final Exception e) {
                            // streamFailed touches views and joins this thread, so it is posted to
                            // the UI thread, and this thread returns right after posting it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    streamFailed(e);
                                }
                            });
                            return;
                        }
                    }
                }
            }
        });
        audioThread.start();
        // The label goes back to "Live" in stopStream.
        btnLive.setText("Stop");
    }

    /**
     * The filter graph: every picture that has a file at its corner, then every text line that
     * has text at the banner's corner moved by its offsets, in the order of the layers list.
     */
    String overlayFilter() throws IOException {
        File font = new File(getCacheDir(), FONT);
        if (!font.exists()) {
            InputStream in = getAssets().open(FONT);
            FileOutputStream out = new FileOutputStream(font);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end, which ends the copy of 8 KB blocks.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        }
        StringBuilder graph = new StringBuilder();
        // Each drawn layer reads the label written by the previous drawn layer; the chain starts
        // at the camera input, [in].
        String last = "in";
        for (int i = 0; i < layerList.size(); i++) {
            ImageModel layer = layerList.get(i);
            if (layer.getFile() != null) {
                // Example: a logo at index 0 gives movie=<path>[p0];[in][p0]overlay=0:0, and the
                // code below appends [v0];.
                graph.append("movie=").append(layer.getFile().getPath()).append("[p").append(i).append("];")
                        .append('[').append(last).append("][p").append(i).append("]overlay=").append(layer.getModelPosFfmpeg());
            } else if (!layer.getTxtVu().isEmpty()) {
                // The text goes in through a file with expansion=none, so a typed ':' or '%' stays
                // plain text instead of being read as filter syntax.
                File text = new File(getCacheDir(), "text" + i + ".txt");
                FileOutputStream out = new FileOutputStream(text);
                out.write(layer.getTxtVu().getBytes("UTF-8"));
                out.close();
                // Text lines take their corner from the banner, not from their own model. A first
                // part of "0" anchors x at the left and anything else at the right; the second
                // part does the same for top or bottom.
                String[] corner = imageBannerModel.getModelPosFfmpeg().split(":");
                // The colour keeps only its RGB bits, so Color.WHITE 0xFFFFFFFF becomes
                // fontcolor=0xFFFFFF. At the bottom right, with right 0 and bottom 10, the
                // position is x=w-tw-0 and y=h-th-10.
                graph.append('[').append(last).append("]drawtext=expansion=none:fontsize=20")
                        .append(":fontfile=").append(font.getPath())
                        .append(":textfile=").append(text.getPath())
                        .append(":fontcolor=0x").append(String.format("%06X", layer.getColor() & 0xFFFFFF))
                        .append(":x=").append(corner[0].equals("0") ? "" + layer.getLeft() : "w-tw-" + layer.getRight())
                        .append(":y=").append(corner[1].equals("0") ? "" + layer.getTop() : "h-th-" + layer.getBottom());
            } else {
                // A picture with no file or a line with no text is left out, and last stays on the
                // previous label.
                continue;
            }
            last = "v" + i;
            graph.append('[').append(last).append("];");
        }
        // The final null filter renames the last label to [out]. If no layer is drawn, the graph
        // is just [in]null[out].
        return graph.append('[').append(last).append("]null[out]").toString();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames before startStream finishes or after stopStream are dropped.
        if (!streaming) {
            return;
        }
        ((ByteBuffer) frame.image[0].position(0)).put(data);
        try {
            // Microseconds since the start: 2.5 s in gives 1000 × 2500 = 2,500,000.
            long timestamp = 1000 * (System.currentTimeMillis() - startTime);
            // The timestamp only moves forward, so a frame arriving early never sets the
            // recorder's clock back.
            if (timestamp > recorder.getTimestamp()) {
                recorder.setTimestamp(timestamp);
            }
            filter.push(frame);
            Frame filtered;
            // One push can yield zero or more frames; pull returns null once the graph has none
            // ready.
            while ((filtered = filter.pull()) != null) {
                recorder.record(filtered, filter.getPixelFormat());
            }
        } catch (Exception e) {
            streamFailed(e);
        }
    }

    void stopStream() {
        // Cleared first, so the audio loop ends and onPreviewFrame stops pushing before anything
        // is closed.
        streaming = false;
        try {
            if (audioThread != null) {
                // The thread is joined before the microphone and the recorder are stopped, because
                // it reads from the one and writes to the other.
                audioThread.join();
                audioRecord.stop();
                audioRecord.release();
            }
            if (filter != null) {
                filter.stop();
            }
            recorder.stop();
        } catch (Exception e) {
            // A failure while stopping is only logged; the fields are still cleared below, so the
            // next Live tap starts afresh.
            Log.e("stream", "stop", e);
        }
        audioThread = null;
        audioRecord = null;
        filter = null;
        recorder = null;
        btnLive.setText("Live");
    }

    /**
     * The stream could not start or broke: it stops and AlertStream says so.
     */
    void streamFailed(Exception e) {
        Log.e("stream", "failed", e);
        // With recorder already null, a second report, such as one posted by the audio thread
        // after a stop, neither stops twice nor shows a second alert.
        if (recorder != null) {
            stopStream();
            new AlertStream(this).show();
        }
    }

    public float convertPixelsToDp(float px) {
        // Divides by densityDpi / 160: at 320 dpi the factor is 2, so 100 px gives 50 dp.
        return px / ((float) getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * The file path of a picture: the MediaStore DATA column of a content address, the path
     * itself of a file address.
     */
    public String getPathFromUri(Uri uri) {
        // A file address already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the first row's DATA column is read.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        // Null when the query gives no cursor or no row.
        return path;
    }
}
