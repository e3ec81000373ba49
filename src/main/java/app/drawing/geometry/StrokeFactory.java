package app.drawing.geometry;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.Arrays;
import java.util.List;

/**
 * One triangle of the mesh: the image under its points' starts (x1,y1) is drawn at their current
 * positions (anchorX,anchorY).
 */
public class StrokeFactory {
    public Point first, second, third;
    public Bitmap bitmap;
    public BitmapShader shader;
    public Paint paint;
    /** The cut-out source part, at (left, top) in the image; dropped (null) when the shape changes. */
    public Bitmap cache;
    private int left, top;

    public StrokeFactory(Bitmap bitmap, Point first, Point second, Point third) {
        this.bitmap = bitmap;
        this.first = first;
        this.second = second;
        this.third = third;
        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint = new Paint();
        paint.setShader(shader);
        // The cut-out reaches 2 px past the edges, so filtering at the edges never reads outside it.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(4);
    }

    /** Twice the signed area of (p, a, b): its sign tells the side of p against the line a->b. */
    public float side(Point p, Point a, Point b) {
        return (p.x1 - b.x1) * (a.y1 - b.y1) - (a.x1 - b.x1) * (p.y1 - b.y1);
    }

    private boolean has(Point p) {
        return first.equals(p) || second.equals(p) || third.equals(p);
    }

    public boolean hasEdge(Point a, Point b) {
        return has(a) && has(b);
    }

    /** The vertex not on the edge, or null when there is none. */
    public Point opposite(Edge e) {
        for (Point p : new Point[]{first, second, third}) {
            if (!p.equals(e.start) && !p.equals(e.end)) {
                return p;
            }
        }
        return null;
    }

    /** The angle at the opposite vertex between the edge's ends, in radians. */
    public double angle(Edge e) {
        Point o = opposite(e);
        float ax = e.start.x1 - o.x1, ay = e.start.y1 - o.y1, bx = e.end.x1 - o.x1, by = e.end.y1 - o.y1;
        return Math.abs(Math.atan2(ax * by - ay * bx, ax * bx + ay * by));
    }

    public boolean isVisible() {
        return side(third, first, second) != 0;
    }

    private static Path path(float[] c) {
        Path path = new Path();
        path.moveTo(c[0], c[1]);
        path.lineTo(c[2], c[3]);
        path.lineTo(c[4], c[5]);
        path.close();
        return path;
    }

    /** Maps the source triangle's image part affinely onto the triangle's current position. */
    public void draw(Canvas canvas, Bitmap.Config config) {
        float[] src = {first.x1, first.y1, second.x1, second.y1, third.x1, third.y1};
        float[] dst = {first.anchorX, first.anchorY, second.anchorX, second.anchorY, third.anchorX, third.anchorY};
        if (cache == null) {
            Path cut = path(src);
            RectF r = new RectF();
            cut.computeBounds(r, true);
            left = Math.max(0, (int) Math.floor(r.left) - 2);
            top = Math.max(0, (int) Math.floor(r.top) - 2);
            int right = Math.min(bitmap.getWidth(), (int) Math.ceil(r.right) + 2);
            int bottom = Math.min(bitmap.getHeight(), (int) Math.ceil(r.bottom) + 2);
            cache = Bitmap.createBitmap(right - left, bottom - top, config);
            Canvas c = new Canvas(cache);
            c.translate(-left, -top);
            c.drawPath(cut, paint);
        }
        Matrix m = new Matrix();
        m.setPolyToPoly(src, 0, dst, 0, 3);
        m.preTranslate(left, top);
        BitmapShader s = new BitmapShader(cache, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        s.setLocalMatrix(m);
        // Filled without antialias, so neighbouring triangles meet without a seam.
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setShader(s);
        canvas.drawPath(path(dst), p);
    }

    /** The two triangles covering the whole image; their corners are fixed. */
    public static List<StrokeFactory> triangulate(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Point a = new Point(0, 0, true), b = new Point(w, 0, true);
        Point c = new Point(w, h, true), d = new Point(0, h, true);
        return Arrays.asList(new StrokeFactory(bitmap, a, b, c), new StrokeFactory(bitmap, a, c, d));
    }

    /** The same three points, in any order. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StrokeFactory)) {
            return false;
        }
        StrokeFactory s = (StrokeFactory) o;
        return has(s.first) && has(s.second) && has(s.third);
    }

    @Override
    public int hashCode() {
        return hash(first) + hash(second) + hash(third);
    }

    private static int hash(Point p) {
        return (int) p.x1 * 31 + (int) p.y1;
    }
}
