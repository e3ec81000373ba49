/*
 * Draws part of its bitmap enlarged by scale, so that the point passed to setTouchPoint sits at
 * the view's centre, then draws a red ring of radius 10 on that centre. setTouchPoint stores the
 * point and calls invalidate. onDraw reads scale and the stored point on every pass.
 */
package com.brirovex.pixa.loop.motion.animation.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The magnifier: shows its bitmap around the touch point, enlarged by scale, with a mark at the centre. */
public class LupaImageView extends ImageView {
    /**
     * Read on each draw. Setting it does not invalidate, so a new value shows on the next redraw,
     * such as the one setTouchPoint requests.
     */
    public float scale = 2f;
    private float touchX, touchY;
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LupaImageView(Context context) {
        this(context, null);
    }

    public LupaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3f);
        markPaint.setColor(Color.RED);
    }

    /** Centres the view on image point (x, y). */
    public void setTouchPoint(float x, float y) {
        touchX = x;
        touchY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (getDrawable() instanceof BitmapDrawable) {
            canvas.save();
            // The transforms act on the bitmap in reverse order: the touch point moves to the
            // origin, is scaled, then moves to the centre. For example, in a 200x200 view with
            // scale 2 and touch (30,20), pixel (30,20) lands at (100,100) and pixel (40,20) at
            // (120,100).
            canvas.translate(cx, cy);
            canvas.scale(scale, scale);
            canvas.translate(-touchX, -touchY);
            canvas.drawBitmap(((BitmapDrawable) getDrawable()).getBitmap(), 0, 0, null);
            canvas.restore();
        }
        // The ring is drawn even when the drawable is not a bitmap.
        canvas.drawCircle(cx, cy, 10f, markPaint);
    }
}
