package com.brirovex.pixa.loop.motion.animation;

import static android.view.MotionEvent.*;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static com.brirovex.pixa.loop.motion.animation.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.drawing.geometry.Point;
import app.drawing.geometry.Project;
import app.mask.tool.HistoryManager.Step;
import app.mask.tool.MaskTool;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The editor's tools driven through MainActivity's canvas touches, buttons and seek bars (issue 12, jobs 5-11). */
@RunWith(PixaTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {

    /** Motion tool: a drag stores an arrow from the down to the release point; a drag from the same start adds none. */
    @Test
    public void motionDragDrawsStoredArrow() throws Exception {
        MainActivity m = open(64, 48, R.id.btMovimento);
        drag(m.canvasView, 100, 100, 150, 150, 200, 200); // image (20,14) -> (40,34)
        String arrow = "20.0,14.0>40.0,34.0/0 ";
        assertEquals(arrow, rows(m));
        assertEquals(arrow, text(m.player.anchors.points));
        assertEquals(arrow, text(m.project.anchors));
        Step step = last(m);
        assertEquals("anchor", step.kind());
        assertSame(m.player.anchors.points.get(0), step.payload());
        drag(m.canvasView, 100, 100, 250, 250);
        assertEquals(arrow, rows(m));
        assertEquals(1, m.player.anchors.points.size());
    }

    /** Sequence tool: one long drag leaves a chain of stored anchors brushSize apart, the last ending at the release. */
    @Test
    public void sequenceDragLeavesChain() throws Exception {
        MainActivity m = open(160, 120, R.id.btMovSequence); // scale 2: image x = view x / 2
        touch(m.canvasView, ACTION_DOWN, 20, 130);
        for (int x = 24; x <= 300; x += 4) touch(m.canvasView, ACTION_MOVE, x, 130);
        touch(m.canvasView, ACTION_UP, 300, 130);
        assertEquals(64, m.editor.brushSize);
        String chain = "10.0,50.0>74.0,50.0/0 74.0,50.0>138.0,50.0/0 138.0,50.0>150.0,50.0/0 ";
        assertEquals(chain, rows(m));
        assertEquals(chain, text(m.player.anchors.points));
        assertEquals(chain, text((List<Point>) last(m).payload()));
    }

    /** Stabilize tool: the magnifier shows while dragging; the release adds a fixed point stored with fixo=1. */
    @Test
    public void stabilizeReleaseAddsFixedPoint() throws Exception {
        MainActivity m = open(64, 48, R.id.btEstabilizar);
        View lupa = m.findViewById(R.id.imageZoom);
        touch(m.canvasView, ACTION_DOWN, 100, 100);
        assertEquals(VISIBLE, lupa.getVisibility());
        touch(m.canvasView, ACTION_MOVE, 120, 120);
        assertEquals(VISIBLE, lupa.getVisibility());
        assertTrue(m.player.anchors.points.isEmpty());
        touch(m.canvasView, ACTION_UP, 150, 150);
        assertEquals(INVISIBLE, lupa.getVisibility());
        assertEquals("30.0,24.0>30.0,24.0/1 ", rows(m));
        assertTrue(m.player.anchors.points.get(0).highlighted);
        assertSame(m.project.anchors.get(0), last(m).payload());
    }

    /** Mask paint then erase: the layer, the history step and the stored (scaled) mask follow each stroke. */
    @Test
    public void maskPaintAndErase() throws Exception {
        MainActivity m = open(64, 48, R.id.btMask);
        drag(m.canvasView, 100, 100, 150, 100); // image (20,14) -> (30,14), radius 20
        Bitmap layer = MaskTool.getLayerBitmap();
        assertNotEquals(0, layer.getPixel(20, 14) >>> 24);
        assertNotEquals(0, layer.getPixel(30, 14) >>> 24);
        assertEquals(0, layer.getPixel(63, 47));
        assertEquals("bitmap", last(m).kind());
        assertTrue(last(m).added());
        assertNotEquals(0, storedMask(m).getPixel(20, 14) >>> 24);
        for (int x : new int[]{20, 30}) { // crops in a row each hand back the layer inside their circle
            assertNotEquals(0, m.editor.cropToCircle(x, 14, 10).getPixel(x, 14) >>> 24);
        }
        m.findViewById(R.id.btApagarMascara).performClick();
        drag(m.canvasView, 100, 100, 150, 100);
        layer = MaskTool.getLayerBitmap();
        assertEquals(0, layer.getPixel(20, 14) >>> 24);
        assertEquals(0, layer.getPixel(30, 14) >>> 24);
        assertEquals("bitmap", last(m).kind());
        assertFalse(last(m).added());
        assertEquals(0, storedMask(m).getPixel(20, 14) >>> 24);
    }

    /** Select + delete: a short tap selects the anchor near it, a drag the ones in its rectangle; delete drops them for good. */
    @Test
    public void selectAndDeleteRemovesAnchors() throws Exception {
        MainActivity m = open(64, 48, R.id.btMovimento);
        drag(m.canvasView, 50, 80, 60, 90);    // image (10,10)
        drag(m.canvasView, 100, 80, 110, 90);  // (20,10)
        drag(m.canvasView, 250, 230, 240, 220); // (50,40)
        m.findViewById(R.id.btSelect).performClick();
        View delete = m.findViewById(R.id.btDelete);
        drag(m.canvasView, 260, 230, 260, 230); // a tap 2 px from (50,40)
        assertEquals("false false true ", dimmed(m));
        assertEquals(VISIBLE, delete.getVisibility());
        drag(m.canvasView, 10, 40, 150, 130);   // rectangle (2,2)-(30,20)
        assertEquals("true true false ", dimmed(m));
        assertEquals(VISIBLE, delete.getVisibility());
        delete.performClick();
        String kept = "50.0,40.0>48.0,38.0/0 ";
        assertEquals(kept, text(m.player.anchors.points));
        assertEquals(kept, text(m.project.anchors));
        assertEquals(kept, rows(m));
        assertEquals(4, m.player.anchors.triangles.size());
        assertEquals(INVISIBLE, delete.getVisibility());
        Project again = m.database.loadProject(m.project.id);
        assertTrue(again.restore(m, m.database));
        assertEquals(kept, text(again.anchors));
    }

    /** Zoom: a pinch zooms the canvas and later touches land on the image pixel under the finger; the tools panel and the tool tints. */
    @Test
    public void zoomAndToolsPanel() throws Exception {
        MainActivity m = open(64, 48, R.id.btZoom);
        pinch(m.canvasView, ACTION_DOWN, 1, 180);
        pinch(m.canvasView, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 2, 180);
        for (int s = 200; s <= 300; s += 20) pinch(m.canvasView, ACTION_MOVE, 2, s);
        pinch(m.canvasView, ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, 2, 300);
        pinch(m.canvasView, ACTION_UP, 1, 300);
        assertTrue(m.canvasView.getZoomScale() > 1.3f);
        m.findViewById(R.id.btMovimento).performClick();
        Matrix inverse = new Matrix();
        m.canvasView.getImageMatrix().invert(inverse);
        float[] e = {100, 100, 200, 180};
        inverse.mapPoints(e);
        assertNotEquals(20f, e[0], 1f); // not where the unzoomed image had it
        drag(m.canvasView, 100, 100, 200, 180);
        Point p = m.player.anchors.points.get(0);
        assertArrayEquals(e, new float[]{p.x1, p.y1, p.x2, p.y2}, 0.01f);

        m.findViewById(R.id.btTools).performClick();
        assertEquals(VISIBLE, m.findViewById(R.id.linearTools).getVisibility());
        assertEquals("P------- ", tints(m));
        m.findViewById(R.id.btMask).performClick();
        assertEquals(INVISIBLE, m.findViewById(R.id.linearTools).getVisibility());
        assertEquals("--P----- ", tints(m));
    }

    /** Seek bars: brush radius 3 + p (mask), sequence size MIN_SIZE + p, loop duration stored in tempo. */
    @Test
    public void seekBarsSetRadiusSizeAndDuration() throws Exception {
        MainActivity m = open(64, 48, R.id.btMask);
        SeekBar size = m.findViewById(R.id.seekTamanhoPincel), speed = m.findViewById(R.id.seekTempoVelocidade);
        SeekBar.OnSeekBarChangeListener sizeL = shadowOf(size).getOnSeekBarChangeListener();
        sizeL.onProgressChanged(size, 30, true);
        assertEquals(33, m.editor.brushRadius);
        m.findViewById(R.id.btMovSequence).performClick();
        sizeL.onProgressChanged(size, 16, true);
        sizeL.onStopTrackingTouch(size);
        assertEquals(MaskTool.MIN_SIZE + 16, m.editor.brushSize);
        assertEquals(33, m.editor.brushRadius);
        SeekBar.OnSeekBarChangeListener speedL = shadowOf(speed).getOnSeekBarChangeListener();
        speedL.onStartTrackingTouch(speed);
        speedL.onProgressChanged(speed, 4000, true);
        speedL.onStopTrackingTouch(speed);
        assertEquals(6000, m.player.duration);
        try (Cursor c = m.database.getReadableDatabase().rawQuery("SELECT tempo FROM tb_projeto WHERE id=" + m.project.id, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(6000, c.getInt(0));
        }
    }

    private static MainActivity open(int w, int h, int tool) throws Exception {
        returningUser();
        MainActivity m = editor(photo("p.png", w, h)).get();
        m.findViewById(tool).performClick();
        return m;
    }

    /** Down at the first point, a move to each next one, up at the last. */
    private static void drag(View v, float... xy) {
        touch(v, ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) touch(v, ACTION_MOVE, xy[i], xy[i + 1]);
        touch(v, ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /** A two-finger event, fingers on y = 150, `span` apart around x = 160. */
    private static void pinch(View v, int action, int n, float span) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = 160 + (i == 0 ? -span : span) / 2;
            pc[i].y = 150;
        }
        MotionEvent e = MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static String text(List<Point> points) {
        StringBuilder b = new StringBuilder();
        for (Point p : points) b.append(String.format("%.1f,%.1f>%.1f,%.1f/%d ", p.x1, p.y1, p.x2, p.y2, p.highlighted ? 1 : 0));
        return b.toString();
    }

    /** The open project's tb_ponto rows, in text's format. */
    private static String rows(MainActivity m) {
        StringBuilder b = new StringBuilder();
        try (Cursor c = m.database.getReadableDatabase().rawQuery(
                "SELECT x1, y1, x2, y2, fixo FROM tb_ponto WHERE projeto=" + m.project.id + " ORDER BY id", null)) {
            while (c.moveToNext()) b.append(String.format("%.1f,%.1f>%.1f,%.1f/%d ", c.getFloat(0), c.getFloat(1), c.getFloat(2), c.getFloat(3), c.getInt(4)));
        }
        return b.toString();
    }

    private static String dimmed(MainActivity m) {
        StringBuilder b = new StringBuilder();
        for (Point p : m.player.anchors.points) b.append(p.dimmed).append(' ');
        return b.toString();
    }

    /** Each tool label: P pink, - grey (tools, zoom, mask, erase, motion, sequence, stabilize, select). */
    private static String tints(MainActivity m) {
        StringBuilder b = new StringBuilder();
        for (TextView l : new TextView[]{m.toolsLabel, m.zoomLabel, m.maskLabel, m.eraseMaskLabel,
                m.movementLabel, m.sequenceLabel, m.stabilizeLabel, m.selectLabel}) {
            int c = l.getCurrentTextColor();
            b.append(c == m.getColor(R.color.Pink) ? 'P' : c == m.getColor(R.color.grey) ? '-' : '?');
        }
        return b.append(' ').toString();
    }

    private static Step last(MainActivity m) {
        return m.history.steps.get(m.history.steps.size() - 1);
    }

    /** Waits for the RefreshTask (AsyncTask's serial executor runs a later task after it), then decodes tb_projeto.mascara. */
    private static Bitmap storedMask(MainActivity m) throws Exception {
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(10, TimeUnit.SECONDS);
        idle();
        try (Cursor c = m.database.getReadableDatabase().rawQuery("SELECT mascara FROM tb_projeto WHERE id=" + m.project.id, null)) {
            assertTrue(c.moveToFirst());
            byte[] png = c.getBlob(0);
            assertNotNull(png);
            return BitmapFactory.decodeByteArray(png, 0, png.length);
        }
    }
}
