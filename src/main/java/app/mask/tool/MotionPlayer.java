package app.mask.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.drawing.geometry.Point;
import app.drawing.geometry.Project;
import app.triangulation.Triangulation;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

/**
 * Plays the open project: its anchors move along their arrows and warp the image through the mesh.
 */
public class MotionPlayer {
    public static MotionPlayer instance;
    public Project project;
    public Triangulation anchors;
    public Bitmap image;
    public Canvas canvas;
    public Timer timer;
    public int duration;
    public Listener listener;

    public interface Listener {
        void onFrame(Bitmap frame);
    }

    public MotionPlayer(Project project) {
        setProject(project);
    }

    /** Takes the project's image, duration and a mesh holding its stored anchors. */
    public void setProject(Project project) {
        this.project = project;
        image = project.image;
        duration = project.duration;
        anchors = new Triangulation(image);
        for (Point p : project.anchors) {
            anchors.addPoint(p);
        }
    }

    /** True when the project already holds an anchor equal to p, so no second one is stored. */
    public boolean hasAnchor(Point p) {
        return project.anchors.contains(p);
    }

    public List<Point> getSelectedPoints() {
        return anchors.points.stream().filter(p -> p.dimmed).collect(Collectors.toList());
    }

    /** Renders a frame every 40 ms on a new timer and hands it to listener, until the timer is cancelled. */
    public void play() {
        timer = new Timer();
        long start = System.currentTimeMillis();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                float t = (System.currentTimeMillis() - start) % duration / (float) duration;
                Bitmap frame = renderFrame(t, MaskTool.getLayerBitmap(), Bitmap.Config.ARGB_8888);
                if (listener != null) {
                    listener.onFrame(frame);
                }
            }
        }, 0, 40);
    }

    /** The image warped with every moving anchor at start + s * (end - start). */
    private Bitmap warp(float s, Bitmap.Config config) {
        for (Point p : anchors.points) {
            if (!p.highlighted) {
                p.anchorX = p.x1 + s * (p.x2 - p.x1);
                p.anchorY = p.y1 + s * (p.y2 - p.y1);
            }
        }
        return anchors.render(config);
    }

    /**
     * One image-size frame at phase t in [0,1): (1 - t) * warp(t) + t * warp(t - 1), so the loop
     * joins without a jump; where mask (image size, may be null) is not transparent the still image
     * shows.
     */
    public Bitmap renderFrame(float t, Bitmap mask, Bitmap.Config config) {
        Bitmap frame = warp(t, config);
        Canvas c = new Canvas(frame);
        Paint paint = new Paint();
        paint.setAlpha(Math.round(t * 255));
        c.drawBitmap(warp(t - 1, config), 0, 0, paint);
        if (mask != null) {
            Bitmap still = image.copy(Bitmap.Config.ARGB_8888, true);
            Paint in = new Paint();
            in.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            new Canvas(still).drawBitmap(mask, 0, 0, in);
            c.drawBitmap(still, 0, 0, null);
        }
        for (Point p : anchors.points) {
            p.anchorX = p.x1;
            p.anchorY = p.y1;
        }
        return frame;
    }
}
