/*
 * Saves a project as an mp4 on a worker thread. The project id comes from the serialized "PROJETO"
 * extra. The row is reloaded, and save restores the image and anchors. Each frame comes from
 * MotionPlayer.renderFrame, is scaled down, and is packed into one reused JCodec picture. The
 * first frame is also written as a png with the same name. On success the UI thread runs
 * SaveDoneAction, either directly or through AdManager when showInterstitial is set. Any exception
 * reports save_fail through ToastCallback.
 */
package com.brirovex.pixa.loop.motion.animation;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import app.drawing.geometry.Project;
import app.flow.AdManager;
import app.flow.DoneListener;
import app.flow.SaveDoneAction;
import app.flow.SaveInterstitialListener;
import app.flow.ToastCallback;
import app.mask.tool.MotionPlayer;
import app.storage.ProjectDatabase;

import c.i.d.y.f_2;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Renders one loop of the project's animation and saves it as an mp4 in the folder the gallery
 * lists, with its first frame as the gallery's png thumbnail.
 */
public class SaveActivity extends AppCompatActivity {

    /**
     * Used both for the encoder rate and for the frame count. The default 10000 ms gives 250
     * frames.
     */
    public static final int FPS = 25;

    public f_2 remoteConfig;
    /**
     * Starts false, so the video is handed over without an interstitial unless this is set before
     * the save ends.
     */
    public boolean showInterstitial = false;
    /**
     * The running save; null when none.
     */
    public Thread saveTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        // The screen can't be left while it saves; ToastCallback and SaveDoneAction release it.
        setFinishOnTouchOutside(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        remoteConfig = f_2.d();
        remoteConfig.e(R.xml.remote_config_defaults);
        remoteConfig.b(0).addOnCompleteListener(new SaveInterstitialListener(this));

        // The worker thread uses the shared instance, so it is created here if it does not exist
        // yet.
        if (ProjectDatabase.instance == null) {
            ProjectDatabase.instance = new ProjectDatabase(this);
        }
        // Only the id is read from the extra, because the image and anchors are transient and the
        // row is loaded again.
        final long id = ((Project) getIntent().getSerializableExtra("PROJETO")).id;
        final ToastCallback callback = new ToastCallback(this);
        saveTask = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = save(ProjectDatabase.instance.loadProject(id));
                    // The done action and the optional ad both run on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DoneListener done = new SaveDoneAction(callback, file);
                            if (showInterstitial) {
                                AdManager.getInstance().show(done);
                            } else {
                                done.onDone();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure ends here. A missing row is one case: loadProject returns null,
                    // so the restore call throws.
                    saveTask = null;
                    callback.onMessage(getString(R.string.save_fail));
                }
            }
        });
        saveTask.start();
    }

    /**
     * Encodes one loop at the project's resolution, with its mask, through MotionPlayer's frame
     * rendering.
     */
    public File save(Project project) throws Exception {
        // restore reads the anchors and then the image. A false return becomes an exception, so
        // the catch reports failure.
        if (!project.restore(this, ProjectDatabase.instance)) {
            throw new Exception("image can't be read");
        }
        MotionPlayer player = new MotionPlayer(project);
        Bitmap image = player.image;
        // The mask is stored at the project's scale. It is stretched back to the image size
        // because renderFrame expects an image-size mask.
        Bitmap mask = project.previewBitmap == null ? null
                : Bitmap.createScaledBitmap(project.previewBitmap, image.getWidth(), image.getHeight(), true);
        // H.264 wants even sizes.
        int width = Math.round(image.getWidth() * project.scale) / 2 * 2;
        // For example, width 1001 at scale 1 rounds to 1001, and 1001 / 2 * 2 gives 1000.
        int height = Math.round(image.getHeight() * project.scale) / 2 * 2;
        // Milliseconds times 25 / 1000. For example, 10000 gives 250 and 30 gives round(0.75) = 1.
        // The max keeps at least one frame when the duration is 0.
        int frames = Math.max(1, Math.round(project.duration * FPS / 1000f));

        File dir;
        // From Android 10 (Q) the folder is inside the app's own external files. Earlier it is
        // under the shared Movies directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES + "/com.sampledev.pixa.loop.motion.animation/");
        } else {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/com.sampledev.pixa.loop.motion.animation/");
        }
        dir.mkdirs();
        // The mp4 and the png share this timestamped name, which pairs each video with its
        // thumbnail.
        String name = getString(R.string.images_folder) + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, name + ".mp4");

        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, FPS);
        // One picture and one pixel array are reused for every frame. Plane 0 holds interleaved
        // RGB, three bytes per pixel.
        Picture picture = Picture.create(width, height, ColorSpace.RGB);
        byte[] rgb = picture.getPlaneData(0);
        int[] pixels = new int[width * height];
        for (int f = 0; f < frames; f++) {
            // The phase runs from 0 up to just below 1. With 250 frames it goes 0, 0.004, … 0.996,
            // so the last frame does not repeat the first and the loop joins.
            Bitmap frame = Bitmap.createScaledBitmap(player.renderFrame(f / (float) frames, mask, Bitmap.Config.ARGB_8888), width, height, true);
            if (f == 0) {
                File thumbnail = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/PixAnimateImages"), name + ".png");
                try (FileOutputStream out = new FileOutputStream(thumbnail)) {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            // The stride equals the width, so the rows are packed with no gaps, as the index 3 * i
            // below assumes.
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            // JCodec keeps samples as signed bytes, 128 below the 0..255 value.
            for (int i = 0; i < pixels.length; i++) {
                // For example, red 200 is stored as 72, and 0 is stored as -128.
                rgb[3 * i] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
                rgb[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
                rgb[3 * i + 2] = (byte) ((pixels[i] & 0xff) - 128);
            }
            encoder.encodeNativeFrame(picture);
        }
        // After the last frame, finish completes the file before it is returned.
        encoder.finish();
        return file;
    }
}
