/*
 * Robolectric tests of the editor activity outside its tools. They cover the animated preview on
 * the canvas, rotating the image into a new project, reopening saved projects by last session or
 * by id, the empty state, shared and camera images, the menu, and MotionPlayer's frame rendering.
 * The helpers build on Fixture. editorWithArrow opens a 64x48 striped photo and stores one motion
 * arrow. frame advances the main looper's clock and waits on the player's timer so that a rendered
 * frame reaches the canvas.
 */
package com.brirovex.pixa.loop.motion.animation;

import static android.graphics.Bitmap.Config.ARGB_8888;
import static com.brirovex.pixa.loop.motion.animation.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import app.drawing.geometry.Point;
import app.drawing.geometry.Project;
import app.mask.tool.MotionPlayer;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(PixaTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewAndProjectsTest {

    /** Advances the clock by ms, waits for a frame at the new phase and shows it. Returns what the canvas shows. */
    private static Bitmap frame(MainActivity m, int ms) throws Exception {
        // Moves the main looper's clock and runs the tasks due within ms. The player's
        // java.util.Timer runs on its own thread, so awaitFrame is still needed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        awaitFrame(m);
        // Shows the frame that the timer thread posted to the main looper during the wait.
        idle();
        return ((BitmapDrawable) m.canvasView.getDrawable()).getBitmap();
    }

    /**
     * Waits on the player's timer: it runs its tasks in time order, so a task 50 ms out runs after a
     * frame (every 40 ms) has been rendered and posted to the main looper.
     */
    private static void awaitFrame(MainActivity m) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        m.player.timer.schedule(new TimerTask() { public void run() { done.countDown(); } }, 50);
        // The 20 s limit makes a stalled timer fail the test instead of hanging it.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** Installs an app that answers the intent, so that resolveActivity finds one. */
    private static void resolves(Intent intent, String app) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app;
        info.activityInfo.name = app + ".Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static MainActivity editorWithArrow() throws Exception {
        returningUser();
        MainActivity m = editor(photo("p.png", 64, 48)).get();
        m.findViewById(R.id.btMovimento).performClick();
        // With the same view-to-image mapping as EditorToolsTest (5 view px per image px), this
        // stores one arrow from image (20,14) to (32,14).
        touch(m.canvasView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(m.canvasView, MotionEvent.ACTION_UP, 160, 100);
        return m;
    }

    private static MainActivity open(Intent i) {
        MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        // Runs the work the activity posted while starting, before the caller checks it.
        idle();
        return m;
    }

    @Test
    public void previewPlaysFramesOnCanvasAndSecondTapStops() throws Exception {
        MainActivity m = editorWithArrow();
        // With a 1000 ms loop, the two 250 ms steps below land at different phases, so the two
        // frames differ.
        m.history.setDuration(1000);
        m.history.save(m.project);
        // The bitmap shown before the preview, used to check that the preview replaces it.
        Bitmap still = ((BitmapDrawable) m.canvasView.getDrawable()).getBitmap();
        shadowOf(m).clickMenuItem(R.id.action_preview);
        assertTrue(m.editor.toolActive);
        // Kept so the end of the test can check that stopping the preview cancelled this timer.
        Timer timer = m.player.timer;
        Bitmap a = frame(m, 250), b = frame(m, 250);
        assertNotSame(still, a);
        // The frame differs from the player's source image, so the arrow moved pixels.
        assertFalse(a.sameAs(m.player.image));
        assertFalse(a.sameAs(b));
        // a frame rendered but not yet shown when the preview stops must not replace the edit view
        awaitFrame(m);
        shadowOf(m).clickMenuItem(R.id.action_preview);
        assertFalse(m.editor.toolActive);
        // Gives any frame posted late 300 ms of looper time to land. The canvas must still show
        // the edit view, found by the yellow pixel at the arrow's midpoint, here (26,14).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Bitmap shown = ((BitmapDrawable) m.canvasView.getDrawable()).getBitmap();
        Point arrow = m.player.anchors.points.get(0);
        assertEquals(Color.YELLOW, shown.getPixel((int) (arrow.x1 + arrow.x2) / 2, (int) arrow.y1));
        // A cancelled java.util.Timer throws IllegalStateException on schedule, which shows the
        // preview's timer was cancelled.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { public void run() { } }, 0));
    }

    @Test
    public void rotateButtonMakesProjectFromRotatedImage() throws Exception {
        returningUser();
        MainActivity m = editor(photo("p.png", 64, 48)).get();
        // All four transform buttons have listeners, but only rotate left is exercised.
        for (int id : new int[]{R.id.imageRotateLeft, R.id.imageRotateRight, R.id.imageFlipH, R.id.imageFlipV}) {
            assertNotNull(shadowOf((View) m.findViewById(id)).getOnClickListener());
        }
        long before = m.project.id;
        m.findViewById(R.id.imageRotateLeft).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(m.previewDelay));
        Bitmap r = m.project.image;
        // Rotating makes a new project with its own id; it does not edit the old one.
        assertNotEquals(before, m.project.id);
        // A quarter turn swaps the sides: 64x48 becomes 48x64.
        assertEquals(48, r.getWidth());
        assertEquals(64, r.getHeight());
        // vertical stripes became horizontal
        assertEquals(r.getPixel(0, 0), r.getPixel(47, 0));
        assertNotEquals(r.getPixel(0, 0), r.getPixel(0, 4));
        // a project reopened from the last session has no source file: nothing turns, the spinner goes away
        MainActivity last = open(new Intent(app(), MainActivity.class));
        last.findViewById(R.id.imageRotateRight).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(last.previewDelay));
        // The spinner must end GONE even though no rotation happened.
        assertEquals(View.GONE, last.progressBar.getVisibility());
    }

    @Test
    public void reopensLastProjectAndByIdAndRemovesOneWithoutImage() throws Exception {
        MainActivity m = editorWithArrow();
        Project a = m.project;
        Point arrow = a.anchors.get(0);
        // The green pixel at (5,5) must come back in the reopened editor's layer bitmap.
        a.previewBitmap = Bitmap.createBitmap(64, 48, ARGB_8888);
        a.previewBitmap.setPixel(5, 5, Color.GREEN);
        m.history.setDuration(3000);
        m.history.save(a);

        MainActivity last = open(new Intent(app(), MainActivity.class));
        assertEquals(a.id, last.project.id);
        assertEquals(Arrays.asList(arrow), last.project.anchors);
        assertEquals(arrow.x2, last.project.anchors.get(0).x2, 0);
        assertEquals(3000, last.project.duration);
        assertEquals(Color.GREEN, last.editor.layer.bitmap.getPixel(5, 5));

        // Loading another photo makes it the last project, so the id intent below has to reach
        // project a by its id.
        last.loadImage(Uri.fromFile(photo("q.png", 32, 32))); // now the last project
        // Key "id" with the project id in "longpath" opens that project.
        Intent byId = new Intent(app(), MainActivity.class).putExtra("Key", "id").putExtra("longpath", a.id);
        assertEquals(a.id, open(byId).project.id);

        // Once the source file is deleted, opening by id removes the project row and all its
        // tb_ponto rows.
        assertTrue(new File(Uri.parse(a.uri).getPath()).delete());
        open(byId);
        SQLiteDatabase db = m.database.getReadableDatabase();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "tb_projeto", "id=" + a.id));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "tb_ponto", "projeto=" + a.id));
    }

    @Test
    public void emptyStateThenSharedImageThenUnreadablePath() throws Exception {
        returningUser();
        // The home screen is built first. The editor then opens with no project, and its prompt is
        // visible and clickable.
        Robolectric.buildActivity(PickImageActivity.class).setup();
        MainActivity empty = open(new Intent(app(), MainActivity.class));
        View prompt = empty.findViewById(R.id.imageDetalhesTools);
        assertNull(empty.project);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertTrue(prompt.isClickable());

        Intent send = new Intent(Intent.ACTION_SEND).setClass(app(), MainActivity.class).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo("s.png", 40, 30)));
        // Width 40 shows that the image shared through EXTRA_STREAM was loaded as the project.
        assertEquals(40, open(send).project.image.getWidth());

        // The path names a file that does not exist, so loading fails with the load_image_fail
        // toast.
        open(new Intent(app(), MainActivity.class).putExtra("Key", "data").putExtra("path", "file:///nope.png"));
        assertEquals(app().getString(R.string.load_image_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takePhotoPromptOpensCameraPhotoAsNewProject() throws Exception {
        returningUser();
        assertTrue(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs());
        // Registers an app for ACTION_IMAGE_CAPTURE so that the prompt can start the camera.
        resolves(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "camera");
        Robolectric.buildActivity(PickImageActivity.class).setup();
        MainActivity m = open(new Intent(app(), MainActivity.class));
        ShadowActivity s = shadowOf(m);
        View prompt = m.findViewById(R.id.imageDetalhesTools);
        // The first round cancels: no project, and the prompt stays clickable. The second writes a
        // photo to the output uri and returns OK, which must create a 36x20 project.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            prompt.performClick();
            ShadowActivity.IntentForResult shot = s.getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
            Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("content", out.getScheme());
            if (result == Activity.RESULT_OK) {
                // Writes the photo through the content resolver into the uri the app handed to the
                // camera, as a camera would.
                try (OutputStream o = app().getContentResolver().openOutputStream(out)) {
                    Files.copy(photo("c.png", 36, 20).toPath(), o);
                }
            }
            // The result carries no data intent, so the photo can only come from the output uri.
            s.receiveResult(shot.intent, result, null);
            idle();
            assertEquals(result == Activity.RESULT_CANCELED, prompt.isClickable());
            assertEquals(result == Activity.RESULT_CANCELED, m.project == null);
        }
        assertEquals(36, m.project.image.getWidth());
        assertEquals(20, m.project.image.getHeight());
    }

    @Test
    public void menuNewImageTutorialAndTitle() throws Exception {
        returningUser();
        MainActivity m = editor(photo("p.png", 64, 48)).get();
        ShadowActivity s = shadowOf(m);
        // With a gallery app registered, the new-image menu starts a chooser for request code 1
        // that wraps ACTION_PICK for images.
        resolves(new Intent(Intent.ACTION_PICK).setType("image/*"), "gallery");
        s.clickMenuItem(R.id.menu_principal_novo);
        ShadowActivity.IntentForResult pick = s.getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        s.clickMenuItem(R.id.menu_principal_tutorial);
        assertEquals(TutorialSlideActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        // Tapping the title opens the home screen and finishes the editor.
        m.findViewById(R.id.ivNomeTopo).performClick();
        assertEquals(PickImageActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        assertTrue(m.isFinishing());
    }

    @Test
    public void loopBlendJoinsAtSeamAndMaskFreezes() throws Exception {
        // Bitmap.sameAs also compares the config, so the source is copied to ARGB_8888 to match
        // the rendered frames.
        Bitmap img = BitmapFactory.decodeFile(photo("p.png", 64, 48).getPath()).copy(ARGB_8888, true);
        Project p = new Project("p", img, Uri.EMPTY);
        // One arrow from (32,24) to (44,24), crossing several 4 px stripes.
        p.anchors.add(new Point(32, 24, 44, 24));
        MotionPlayer pl = new MotionPlayer(p);
        // Phase 0 renders the still image unchanged.
        assertTrue(pl.renderFrame(0, null, ARGB_8888).sameAs(img));
        // just before the seam the frame is all but the first one (the still image)
        assertTrue(diff(pl.renderFrame(.999f, null, ARGB_8888), img) < 16);
        Bitmap mid = pl.renderFrame(.5f, null, ARGB_8888);
        Bitmap mask = Bitmap.createBitmap(64, 48, ARGB_8888);
        // A default Paint fills the rectangle (26,16)-(50,32) around the arrow with opaque black.
        // Inside it the masked frame must equal the source, while the unmasked frame must change
        // at least one pixel there.
        new Canvas(mask).drawRect(26, 16, 50, 32, new Paint());
        Bitmap masked = pl.renderFrame(.5f, mask, ARGB_8888);
        int moved = 0;
        for (int x = 26; x < 50; x++) {
            for (int y = 16; y < 32; y++) {
                assertEquals(img.getPixel(x, y), masked.getPixel(x, y));
                moved += mid.getPixel(x, y) != img.getPixel(x, y) ? 1 : 0;
            }
        }
        assertTrue(moved > 0);
    }

    /**
     * Returns the largest difference of any 8-bit channel over all pixels, taken over a's size, so
     * b must be at least as large. The shifts 0, 8, 16 and 24 pick blue, green, red and alpha. For
     * example, 0xFF102030 against 0xFF102040 gives 16.
     */
    private static int diff(Bitmap a, Bitmap b) {
        int max = 0;
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                for (int s = 0; s < 32; s += 8) {
                    max = Math.max(max, Math.abs((p >> s & 255) - (q >> s & 255)));
                }
            }
        }
        return max;
    }
}
