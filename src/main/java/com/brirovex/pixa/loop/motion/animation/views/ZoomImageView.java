package com.brirovex.pixa.loop.motion.animation.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The editor's canvas. The image matrix fits the drawable to the view (centred), then applies the
 * zoom (scale + pan), so inverting getImageMatrix() maps a touch to the image pixel under it.
 * Pinch zoom and one-finger pan work only while zoom is on.
 */
public class ZoomImageView extends ImageView {
    private final ScaleGestureDetector detector;
    private ScaleGestureDetector.OnScaleGestureListener scaleListener;
    private boolean zoomAtivado, dragging;
    private float zoomScale = 1f, panX, panY, lastX, lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Scale about the focus point, total zoom kept within 1..8
                float k = Math.max(1f, Math.min(8f, zoomScale * d.getScaleFactor())) / zoomScale;
                zoomScale *= k;
                panX = d.getFocusX() - k * (d.getFocusX() - panX);
                panY = d.getFocusY() - k * (d.getFocusY() - panY);
                applyMatrix();
                if (scaleListener != null) {
                    scaleListener.onScale(d);
                }
                return true;
            }
        });
    }

    public void setZoomAtivado(boolean ativado) {
        zoomAtivado = ativado;
    }

    /** The zoom on top of the fit-to-view scale; 1 when not zoomed. */
    public float getZoomScale() {
        return zoomScale;
    }

    public void resetZoom() {
        zoomScale = 1f;
        panX = panY = 0;
        applyMatrix();
    }

    public void setScaleListener(ScaleGestureDetector.OnScaleGestureListener listener) {
        scaleListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    /** The zoom sees every touch, also those the editor's touch listener consumes. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        return zoom(e) | super.dispatchTouchEvent(e);
    }

    private boolean zoom(MotionEvent e) {
        if (!zoomAtivado) {
            return false;
        }
        detector.onTouchEvent(e);
        int action = e.getActionMasked();
        boolean single = e.getPointerCount() == 1 && !detector.isInProgress();
        if (action == MotionEvent.ACTION_MOVE && single && dragging) {
            panX += e.getX() - lastX;
            panY += e.getY() - lastY;
            applyMatrix();
        }
        // A drag restarts after a pinch, so the finger left down does not jump the image
        dragging = single && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }

    /** Fit-center matrix, then the zoom; the pan is clamped so the zoomed image still covers the view. */
    private void applyMatrix() {
        panX = Math.min(0, Math.max(getWidth() * (1 - zoomScale), panX));
        panY = Math.min(0, Math.max(getHeight() * (1 - zoomScale), panY));
        Matrix m = new Matrix();
        Drawable d = getDrawable();
        if (d != null) {
            m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        m.postScale(zoomScale, zoomScale);
        m.postTranslate(panX, panY);
        setImageMatrix(m);
    }
}
