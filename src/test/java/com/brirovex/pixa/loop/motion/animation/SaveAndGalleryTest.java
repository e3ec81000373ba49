/*
 * End-to-end tests of saving an animated photo as MP4, the gallery grid, the empty-gallery dialog
 * and the video player. save() drives the editor's save item into SaveActivity and waits for its
 * background thread. The tests then inspect the app's external files dir, the started intents, the
 * toasts and the dialogs.
 */
package com.brirovex.pixa.loop.motion.animation;

import static android.os.Environment.DIRECTORY_MOVIES;
import static android.os.Environment.DIRECTORY_PICTURES;
import static com.brirovex.pixa.loop.motion.animation.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import app.drawing.geometry.Point;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.google.common.util.concurrent.MoreExecutors;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(PixaTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndGalleryTest {

    /**
     * A path relative to the app's external files dir, where saved videos appear.
     */
    private static final String VIDEOS = DIRECTORY_MOVIES + "/com.sampledev.pixa.loop.motion.animation/";

    /** The editor's save item on a 64x48 photo with one arrow and a 2 s loop; the SaveActivity it starts, run to its end. */
    private static SaveActivity save(boolean imageGone) throws Exception {
        returningUser();
        MainActivity m = editor(photo("p.png", 64, 48)).get();
        // One arrow from (20,14) to (32,14).
        m.project.insertAnchor(m.database, new Point(20, 14, 32, 14));
        m.history.setDuration(2000);
        m.history.save(m.project);
        shadowOf(m).clickMenuItem(R.id.action_save);
        // Robolectric only records the intent; the test starts SaveActivity from it below.
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), i.getComponent().getClassName());
        if (imageGone) {
            // With the source photo deleted, the save cannot read the image and takes the failure
            // path.
            new File(Uri.parse(m.project.uri).getPath()).delete();
        }
        // Holding the database (SQLiteOpenHelper locks itself) keeps the save from starting, and so
        // from clearing saveTask, until the reference is taken.
        SaveActivity s;
        Thread task;
        synchronized (m.database) {
            s = Robolectric.buildActivity(SaveActivity.class, i).setup().get();
            task = s.saveTask;
        }
        // join waits for the save thread. idle then runs what it posted to the main thread, such
        // as the toast and the started activities.
        task.join();
        idle();
        return s;
    }

    @Test
    public void saveWritesVideoAndThumbnailGoesHomeSharesAndGalleryListsIt() throws Exception {
        SaveActivity s = save(false);
        File[] videos = app().getExternalFilesDir(VIDEOS).listFiles();
        assertEquals(1, videos.length);
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(videos[0]));
        Picture f = grab.getNativeFrame();
        assertEquals(64, f.getWidth());
        assertEquals(48, f.getHeight());
        byte[] first = f.getPlaneData(0).clone();
        int frames = 1;
        boolean moves = false;
        while ((f = grab.getNativeFrame()) != null) {
            frames++;
            // The first plane of each frame is compared with the first frame; any difference shows
            // the arrow moving.
            moves |= !Arrays.equals(first, f.getPlaneData(0));
        }
        // A 2000 ms loop at 25 frames per second gives 50 frames.
        assertEquals(50, frames);
        assertTrue(moves);
        String name = videos[0].getName();
        // The thumbnail is a PNG with the video's base name under PixAnimateImages.
        assertTrue(new File(app().getExternalFilesDir(DIRECTORY_PICTURES + "/PixAnimateImages"), name.replace(".mp4", ".png")).isFile());
        ShadowActivity shadow = shadowOf(s);
        // the latest first: the share chooser, started after the home screen
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, whose EXTRA_STREAM is the shared
        // URI.
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app().getPackageName() + ".fileprovider", shared.getAuthority());
        try (InputStream in = app().getContentResolver().openInputStream(shared)) {
            // Equal bytes show that the content URI resolves to the saved video.
            assertArrayEquals(Files.readAllBytes(videos[0].toPath()), in.readAllBytes());
        }
        assertEquals(PickImageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(s.getString(R.string.save_msg_salvo), ShadowToast.getTextOfLatestToast());

        // Glide loads on the calling thread: idling the main looper completes them
        Constructor<GlideExecutor> c = GlideExecutor.class.getDeclaredConstructor(ExecutorService.class);
        // The constructor is not public, so reflection opens it.
        c.setAccessible(true);
        // A direct executor runs each task on the thread that submits it.
        GlideExecutor inline = c.newInstance(MoreExecutors.newDirectExecutorService());
        // Glide.init replaces the global instance. tearDown at the end keeps later tests from
        // inheriting it.
        Glide.init(app(), new GlideBuilder().setSourceExecutor(inline).setDiskCacheExecutor(inline).setAnimationExecutor(inline));
        GaleriaActivity g = Robolectric.buildActivity(GaleriaActivity.class).setup().get();
        idle();
        GridView grid = g.findViewById(R.id.galeria);
        // Exactly the one video just saved.
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getChildAt(0);
        assertEquals(name, ((TextView) item.findViewById(R.id.text)).getText().toString());
        ImageView thumb = item.findViewById(R.id.image);
        // The thumbnail load is queued by the item's layout, so the looper is idled again.
        idle();
        assertNotNull(thumb.getDrawable());
        Glide.tearDown();
    }

    @Test
    public void saveOfUnreadableImageShowsFailure() throws Exception {
        SaveActivity s = save(true);
        assertEquals(s.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
        // A failed save leaves no MP4 behind.
        assertEquals(0, app().getExternalFilesDir(VIDEOS).listFiles().length);
    }

    @Test
    public void emptyGalleryDialogLeadsHome() {
        GaleriaActivity g = Robolectric.buildActivity(GaleriaActivity.class).setup().get();
        // The gallery uses the androidx AlertDialog, so it is fetched through ShadowDialog and
        // cast.
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(PickImageActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playVideoSharesDeletesAndGoesBack() throws Exception {
        File dir = app().getExternalFilesDir(VIDEOS), video = new File(dir, "v.mp4");
        // An empty file is enough, since only its path, sharing and deletion are exercised.
        assertTrue(video.createNewFile());
        // "path" names the directory and "itemValue" the file inside it.
        Intent i = new Intent(app(), PlayVideo.class).putExtra("path", dir.toString()).putExtra("itemValue", "v.mp4");
        PlayVideo p = Robolectric.buildActivity(PlayVideo.class, i).setup().get();
        ShadowActivity s = shadowOf(p);
        assertEquals(video.toString(), shadowOf((VideoView) p.findViewById(R.id.videoView1)).getVideoURIString());

        p.findViewById(R.id.share).performClick();
        Uri shared = s.getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals(app().getPackageName() + ".fileprovider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("/v.mp4"));

        p.findViewById(R.id.delete).performClick();
        // The delete is confirmed with the positive button of the framework dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(video.exists());
        assertEquals(PickImageActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());

        p.findViewById(R.id.btn_bck).performClick();
        assertEquals(PickImageActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        // Back both starts home and finishes the player.
        assertTrue(p.isFinishing());
    }
}
