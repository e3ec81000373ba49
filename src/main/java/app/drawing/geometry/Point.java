/*
 * Holds a drawable point that doubles as an arrow from its start (x1, y1) to its end (x2, y2),
 * with the highlighted and dimmed flags choosing colors. drawDot paints the start as a circle and
 * drawArrow paints a line with a filled triangular head, both sized inversely to the canvas scale
 * with fixed minimums. Each instance owns two Paint objects that the draw methods recolor on every
 * call. A Parcel carries the timestamp, both coordinate pairs and the highlight flag.
 */
package app.drawing.geometry;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

public class Point implements android.os.Parcelable, Cloneable {
    /**
     * (x1, y1) is the point and the arrow's start, and (x2, y2) is the arrow's end; the
     * three-argument constructor sets the end equal to the start.
     */
    public float x1, y1, x2, y2;
    public long timeStamp;
    public boolean highlighted = false;
    public float anchorX, anchorY;
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean dimmed = false;

    public Point(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        anchorX = x1;
        anchorY = y1;
        highlighted = false;
        initPaints();
    }

    public Point(float x1, float y1, boolean highlighted) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x1;
        this.y2 = y1;
        this.anchorX = x1;
        this.anchorY = y1;
        this.highlighted = highlighted;
        initPaints();
    }


    public Point(Parcel in) {
        timeStamp = in.readLong();
        x1 = in.readFloat();
        y1 = in.readFloat();
        highlighted = (in.readInt()==1);
        x2 = in.readFloat();
        y2 = in.readFloat();
        initPaints();
    }

    public float slopeTo(Point other) {
        // For two starts with equal x, the float division yields an infinity or NaN instead of
        // throwing.
        return (other.y1 - this.y1) / (other.x1 - this.x1);
    }

    public void drawDot(Canvas canvas, int alpha, float scale) {
        fillPaint.setColor(dimmed ?
                Color.GRAY :
                (highlighted ? Color.RED : Color.BLUE)
        );
        fillPaint.setAlpha(alpha);
        // Radius is 4.8 divided by scale, floored at 1.6. Scale 1 gives 4.8, while scale 4 gives
        // 1.2, which is raised to 1.6, and a dimmed dot then doubles it.
        float radius = Math.max(6.0f / 1.25f / scale, 1.6f);
        if (dimmed) {
            radius *= 2;
        }
        canvas.drawCircle(x1, y1, radius, fillPaint);
    }

    public void drawArrow(Canvas canvas, int alpha, float scale) {
        if (dimmed) {
            strokePaint.setColor(Color.GRAY);
            strokePaint.setStrokeWidth(Math.max(4.0f / 1.25f / scale, 1.6f));
        } else {
            strokePaint.setColor(highlighted ? Color.RED : Color.YELLOW);
            strokePaint.setStrokeWidth(Math.max(2.0f / 1.25f / scale, 0.8f));
        }
        strokePaint.setAlpha(alpha);
        //base-beginning
        canvas.drawLine(x1, y1, x2, y2, strokePaint);
        //side of arrowhead
        float ah = (float)(1 / (Math.sqrt((x2 - x1)*(x2 - x1) + (y2 - y1)*(y2 - y1)) / Math.max(10.0f / 1.25f / scale, 4f)));
        // The head's base center lies one head length back from the end. For (0,0) to (100,0) at
        // scale 1, the head length of 8 gives ah 0.08 and a base center of (92,0).
        float ahx1 = x1 + (1 - ah) * (x2 - x1);
        float ahy1 = y1 + (1 - ah) * (y2 - y1);
        // Offsetting the base center both ways by ah times the perpendicular (dy, -dx) gives
        // corners (92,-8) and (92,8) in that example, so the head is as wide on each side as it is
        // long.
        float ahx2 = ahx1 + ah * (y2 - y1);
        float ahy2 = ahy1 - ah * (x2 - x1);
        float ahx3 = ahx1 - ah * (y2 - y1);
        float ahy3 = ahy1 + ah * (x2 - x1);

        //arrowhead
        Path p = new Path();
        p.setFillType(Path.FillType.EVEN_ODD);
        p.moveTo(ahx2, ahy2);
        p.lineTo(x2, y2);
        p.lineTo(ahx3, ahy3);

        strokePaint.setStyle(Paint.Style.FILL);
        p.close();

        //arrowhead
        canvas.drawPath(p, strokePaint);
    }

    public double distanceTo(Point other) {
        return Math.sqrt((other.x1 - this.x1) * (other.x1 - this.x1) + (other.y1 - this.y1) * (other.y1 - this.y1));
    }

    public Point scaled(float scale) {
        Point result = new Point(x1 * scale, y1 * scale, x2 * scale, y2 * scale);
        result.timeStamp = timeStamp;
        result.highlighted = highlighted;
        return result;
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares both Paint objects with the
        // original.
        return (Point) super.clone();
    }

    //midpoint of a line with this point
    public Point midpointWith(Point other) {
        return new Point((this.x1 + other.x1) / 2, (this.y1 + other.y1) / 2, true);
    }

    public void setEnd(float x2, float y2) {
        this.x2 = x2;
        this.y2 = y2;
        highlighted = false;
    }

    public String toString() {
        return "P" + timeStamp + ": (" + x1 + "," + y1 + ")";
    }


    public int describeContents() {
        return 0;
    }

    /**
     * Points are equal when identical, when their starts match exactly, or when both carry the
     * same nonzero timestamp. The argument must be a Point, since it is cast without a check.
     */
    public boolean equals(Object o) {
        if (super.equals(o)) {
            return true;
        }
        if (x1 == ((Point) o).x1 && y1 == ((Point) o).y1) {
            return true;
        }
        return timeStamp != 0 && timeStamp == ((Point) o).timeStamp;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the order the Parcel constructor reads: timestamp, x1, y1,
        // highlight as 1 or 0, x2, y2.
        dest.writeLong(timeStamp);
        dest.writeFloat(x1);
        dest.writeFloat(y1);
        dest.writeInt(highlighted ? 1 : 0);
        dest.writeFloat(x2);
        dest.writeFloat(y2);
    }

    public final void initPaints() {
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.YELLOW);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(2f);
    }

    // Creator
    public static final Parcelable.Creator CREATOR
            = new PointCreator();

    public static class PointCreator implements Parcelable.Creator {
        public Object createFromParcel(Parcel in) {
            return new Point(in);
        }

        public Object[] newArray(int size) {
            return new Point[size];
        }
    }

}
