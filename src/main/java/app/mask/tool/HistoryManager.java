package app.mask.tool;

import android.graphics.Bitmap;

import app.drawing.geometry.Point;
import app.drawing.geometry.Project;
import app.storage.ProjectDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The open project's edit steps in order, and the loop duration chosen on the speed bar.
 */
public class HistoryManager {
    public static HistoryManager instance;

    /** One step: its kind ("anchor", "anchors", "bitmap", "removal"), what it holds, and whether it adds. */
    public record Step(String kind, Object payload, boolean added) {
    }

    public final List<Step> steps = new ArrayList<>();
    public int duration = 10000;

    public void recordAnchor(Point point, boolean added) {
        steps.add(new Step("anchor", point, added));
    }

    public void recordAnchors(List<Point> points, boolean added) {
        steps.add(new Step("anchors", new ArrayList<>(points), added));
    }

    /** Keeps a copy, since callers reuse their bitmap. */
    public void recordBitmap(Bitmap bitmap, boolean added) {
        steps.add(new Step("bitmap", bitmap.copy(bitmap.getConfig(), false), added));
    }

    public void recordRemoval(Project project, List<Point> points) {
        steps.add(new Step("removal", new ArrayList<>(points), false));
    }

    public void clear() {
        steps.clear();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Gives the project the chosen duration and stores its row. */
    public void save(Project project) {
        project.setDuration(duration);
        project.store(ProjectDatabase.instance);
    }
}
