/*
 * Runs an editor's toolbar for mask painting and anchor-point editing. setupViews binds the
 * buttons and two seek bars. onClick switches toolMode, tints the chosen icon pink and the rest
 * grey, and sets canvas zoom. eraseAt and cropToCircle add or cut brush circles in the shared
 * MaskLayer bitmap as touches arrive. Seek-bar values flow into brushRadius, brushSize and
 * speedMillis, and from there to the host through setBrushCursor, setSequenceSize and the player.
 * setupViews must run before the other view methods, since they use the views it finds, and
 * callback must be a MainActivity.MaskToolHost because every host access casts it.
 */
package app.mask.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import app.drawing.geometry.Point;
import app.drawing.geometry.StrokeFactory;
import app.triangulation.Triangulation;

import com.brirovex.pixa.loop.motion.animation.MainActivity;
import com.brirovex.pixa.loop.motion.animation.MainActivity.MaskToolHost;
import com.brirovex.pixa.loop.motion.animation.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import common.ui.TintHelper;

import java.text.NumberFormat;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered by setupViews as the click listener of every toolbar button, so a single onClick
 * routes all of them.
 */
public class MaskTool implements View.OnClickListener
{
    //region fields & properties


    public boolean enabled = true;
    public boolean pending = false;

    /**
     * Toolbar buttons found in setupViews; all but toolsButton start disabled until
     * setControlsEnabled(true) turns them on.
     */
    public LinearLayout movementButton;
    public LinearLayout movSequenceButton;
    public LinearLayout selectButton;
    public LinearLayout maskButton;
    public LinearLayout clearMaskButton;
    public LinearLayout zoomButton;
    public LinearLayout stabilizeButton;
    /**
     * Shown only by the tools button; every click hides it first.
     */
    public LinearLayout toolsPanel;
    public LinearLayout toolsButton;

    /**
     * Shared by three tools, so onClick resets its max and progress: a radius scale for modes 3
     * and 6 and a size scale for mode 5.
     */
    public SeekBar sizeSeekBar;
    /**
     * Its progress maps to speedMillis, the player's duration.
     */
    public SeekBar speedSeekBar;

    /**
     * Hidden at every click and shown by selectStrokes on a short drag near points or through
     * setDeleteVisible.
     */
    public FloatingActionButton deleteButton;

    public Paint borderPaint;
    /**
     * strokePaint draws the cursor's white outline and fillPaint its colored inside, both in
     * createCursor.
     */
    public Paint strokePaint;
    public Paint fillPaint;

    /**
     * sizePanel holds sizeSeekBar and is shown for modes 3, 5 and 6; speedPanel is only ever
     * hidden here.
     */
    public RelativeLayout sizePanel;
    public RelativeLayout speedPanel;
    /**
     * Serves as the canvas for the speed label bubble and is visible only while the speed bar is
     * held.
     */
    public ImageView previewImage;

    /**
     * Last position passed to eraseAt or cropToCircle, in mask bitmap coordinates.
     */
    public float touchX;
    public float touchY;

    /**
     * Corners of the last selection drag given to selectStrokes.
     */
    public Point startStroke;
    public Point endStroke;

    /**
     * Replaced by a new MaskLayer on each setupViews call, which drops any mask painted before.
     */
    public MaskLayer layer;
    public Activity activity;
    public ToolCallback callback;

    public static final int DEFAULT_SIZE = 64;
    public static final int MIN_SIZE = 24;
    /**
     * 240, so the sequence size bar gets MAX_SIZE - MIN_SIZE = 216 steps.
     */
    public static final int MAX_SIZE = 80*3;
    /**
     * Static and not final, so a change affects every cursor and paint set up after it.
     */
    public static float STROKE_WIDTH = 4;

    /**
     * On-screen brush radius, 3..100 through the size bar; the mask methods divide it by zoom.
     */
    public int brushRadius = 20;
    /**
     * Sequence size, 24..240 through the size bar in mode 5.
     */
    public int brushSize = DEFAULT_SIZE;
    /**
     * Playback duration in ms, kept between 2000 and 10000 by the speed bar mapping.
     */
    public int speedMillis = 10000;
    /**
     * Set by onClick: 1 movement, 2 stabilize, 3 mask, 4 select, 5 sequence, 6 clear mask, 7 zoom,
     * 8 tools, 0 for any other view.
     */
    public int toolMode = 0;

    /**
     * Returns 150 whether or not instance is set, the same alpha setupViews and MaskLayer give
     * layerPaint.
     */
    public static int getDefaultAlpha()
    {
        if (instance != null)
        {
            Objects.requireNonNull(instance);
        }
        return 150;
    }

    /**
     * Null when instance is unset, and also while the layer bitmap has not yet been created by
     * eraseAt.
     */
    public static Bitmap getLayerBitmap()
    {
        if (instance != null)
        {
            return instance.layer.bitmap;
        }
        return null;
    }

    /**
     * Cleared by stopPreview and by setControlsEnabled when controls come back on.
     */
    public boolean toolActive = false;

    /**
     * The brush methods read brushRadius through this static rather than through this, so it must
     * point at the object in use.
     */
    public static MaskTool instance;

    /**
     * Set to true by each selectStrokes call.
     */
    public boolean selecting = false;

    //endregion


    //region util

    public Bitmap eraseAt(float x, float y, float zoom)
    {
        // Paints a brush circle into the mask. Returns a full-size bitmap holding that circle with
        // the already-masked area cut out. x and y are mask coordinates, and zoom must be nonzero
        // because the radius is divided by it.
        touchX = x;
        touchY = y;
        // Created lazily at the size of MotionPlayer.instance.image on the first call, so that
        // image must exist. The canvas is built with it so later strokes land in the same bitmap.
        if (layer.bitmap == null)
        {
            layer.bitmap = Bitmap.createBitmap(MotionPlayer.instance.image.getWidth(), MotionPlayer.instance.image.getHeight(), Bitmap.Config.ARGB_8888);
            layer.canvas = new Canvas(layer.bitmap);
        }
        // A new buffer each call, the size of the mask; a 1080x1920 mask means about 8 MB of
        // ARGB_8888 pixels per touch.
        Bitmap buffer = Bitmap.createBitmap(layer.bitmap.getWidth(), layer.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(buffer);
        // Reset because cropToCircle leaves erasePaint in CLEAR mode, which would leave the buffer
        // empty.
        layer.erasePaint.setXfermode(null);
        // Radius is brushRadius divided by zoom; for example, 20 at zoom 2 draws 10 mask pixels.
        canvas.drawCircle(x, y, instance.brushRadius * (1/zoom), layer.erasePaint);
        // DST_OUT keeps the buffer's circle only where the mask is transparent. Masked pixels drop
        // out, and partly masked ones are thinned by the mask's alpha.
        layer.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(layer.bitmap, 0, 0, layer.erasePaint);
        layer.erasePaint.setXfermode(null);
        // The mask itself is painted only after the buffer is built; painting it first would make
        // the DST_OUT step erase the whole circle from the buffer.
        layer.canvas.drawCircle(x, y, instance.brushRadius * (1/zoom), layer.erasePaint);
        return buffer;
    }

    /**
     * Removes a brush circle from the mask and returns a full-size bitmap of the red circle, kept
     * only where the mask had pixels. Returns null when no mask bitmap exists yet, since there is
     * nothing to cut.
     */
    public Bitmap cropToCircle(float x, float y, float zoom)
    {
        Bitmap buffer = null;
        touchX = x;
        touchY = y;
        if (layer.bitmap != null)
        {
            buffer = Bitmap.createBitmap(layer.bitmap.getWidth(), layer.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(buffer);
            // A previous call leaves erasePaint in CLEAR mode, so the mode is reset before the
            // circle is drawn, as eraseAt does.
            layer.erasePaint.setXfermode(null);
            canvas.drawCircle(x, y, instance.brushRadius * (1/zoom), layer.erasePaint);
            // DST_IN multiplies the circle by the mask's alpha, giving the intersection of brush
            // and mask.
            layer.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(layer.bitmap, 0, 0, layer.erasePaint);
            // CLEAR makes every pixel under the circle transparent in the mask. erasePaint stays
            // in this mode until the next eraseAt or cropToCircle resets it.
            layer.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            layer.canvas.drawCircle(x, y, instance.brushRadius * (1/zoom), layer.erasePaint);
        }
        return buffer;
    }

    /**
     * Builds the brush cursor bitmap: a filled circle of brushRadius with a STROKE_WIDTH outline,
     * on a square just large enough for the stroke.
     */
    public final Bitmap createCursor()
    {
        // Side is 2*STROKE_WIDTH + 2*brushRadius; radius 20 gives 48 px. The stroke is centered on
        // the radius, so its outer edge lies 22 px from the center at 24, leaving a 2 px margin.
        Bitmap circle = Bitmap.createBitmap(Math.round(STROKE_WIDTH * 2 + instance.brushRadius * 2),
                Math.round(STROKE_WIDTH * 2 + instance.brushRadius * 2),
                Bitmap.Config.ARGB_8888);
        Canvas circleCanvas = new Canvas(circle);

        strokePaint.setStrokeWidth(STROKE_WIDTH);
        // Red while painting (mode 3) and green in every other mode, including erasing (mode 6).
        fillPaint.setColor(toolMode == 3? Color.RED : Color.GREEN);
        circleCanvas.drawCircle(Math.round(circle.getWidth()/2f),
                Math.round(circle.getHeight()/2f), instance.brushRadius,
                fillPaint);
        circleCanvas.drawCircle(Math.round(circle.getWidth()/2f),
                Math.round(circle.getHeight()/2f), instance.brushRadius,
                strokePaint);
        return circle;
    }

    /**
     * Draws the sequence-size preview: a dot and an arrow along a horizontal line brushSize long,
     * with 5 px of margin at each end.
     */
    public final Bitmap createSizePreview()
    {
        // For example, brushSize 64 gives a 74x10 bitmap, with the line running from x 5 to x 69
        // at y 5.
        Bitmap buffer = Bitmap.createBitmap(brushSize + 10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(buffer);
        Point ponto = new Point(5, 5, brushSize + 5, 5);
        ponto.drawDot(canvas, 255, 1);
        ponto.drawArrow(canvas, 255, 1);
        return buffer;
    }

    /**
     * Marks anchor points as selected by setting their dimmed flag from a drag between start and
     * end, using only each point's x1 and y1.
     */
    public void selectStrokes(Point start, Point end)
    {
        startStroke = start;
        endStroke = end;
        // The min and max of the two corners give the same rectangle whichever way the drag went.
        // A drag from (100,80) to (40,200) gives left 40, top 80, right 100 and bottom 200.
        Rect r = new Rect(Math.round(start.x1 < end.x1? start.x1 : end.x1),
                Math.round(start.y1 < end.y1? start.y1 : end.y1),
                Math.round(start.x1 > end.x1? start.x1 : end.x1),
                Math.round(start.y1 > end.y1? start.y1 : end.y1));
        selecting = true;
        for (Point ponto : MotionPlayer.instance.anchors.points)
        {
            // Every point is reassigned, so points outside a new rectangle lose an earlier
            // selection. Rect.contains counts the left and top edges but not the right and bottom,
            // and a zero-width or zero-height rectangle contains nothing.
            ponto.dimmed = r.contains(Math.round(ponto.x1), Math.round(ponto.y1));
        }
        // a short drag selects the points near the start instead of a rectangle
        if (start.distanceTo(end) <= 24.0)
        {
            // Points within 24 of the start are added on top of the rectangle result.
            for (Point ponto : MotionPlayer.instance.anchors.points)
            {
                if (start.distanceTo(ponto) <= 24.0)
                {
                    ponto.dimmed = true;
                    // Only this branch shows the delete button, and only when at least one point
                    // is near the start.
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //endregion

    //region lifetime

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void setupViews()
    {
        // Looks up every view with findViewById, so it must run after the activity's layout is in
        // place or later calls meet null views.
        layer = new MaskLayer();
        previewImage = activity.findViewById(R.id.detalhesTopo);

        // Kept hidden until the speed bar is touched.
        previewImage.setVisibility(View.INVISIBLE);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        borderPaint.setFilterBitmap(true);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(STROKE_WIDTH);

        // White outline and colored fill for the cursor drawn by createCursor.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        strokePaint.setFilterBitmap(true);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(STROKE_WIDTH);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        fillPaint.setFilterBitmap(true);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(layer.layerPaint.getAlpha());
        fillPaint.setColor(layer.layerPaint.getColor());

        // Each tool button starts disabled and routes its clicks to onClick.
        movementButton = activity.findViewById(R.id.btMovimento);
        movementButton.setEnabled(false);
        movementButton.setOnClickListener(this);
        movSequenceButton = activity.findViewById(R.id.btMovSequence);
        movSequenceButton.setEnabled(false);
        movSequenceButton.setOnClickListener(this);
        selectButton = activity.findViewById(R.id.btSelect);
        selectButton.setEnabled(false);
        selectButton.setOnClickListener(this);
        zoomButton = activity.findViewById(R.id.btZoom);
        zoomButton.setEnabled(false);
        zoomButton.setOnClickListener(this);
        stabilizeButton = activity.findViewById(R.id.btEstabilizar);
        stabilizeButton.setEnabled(false);
        stabilizeButton.setOnClickListener(this);
        maskButton = activity.findViewById(R.id.btMask);
        maskButton.setEnabled(false);
        maskButton.setOnClickListener(this);
        clearMaskButton = activity.findViewById(R.id.btApagarMascara);
        clearMaskButton.setEnabled(false);
        clearMaskButton.setOnClickListener(this);
        // Starts hidden and shows the confirm-removal image; its click runs the btDelete case.
        deleteButton = activity.findViewById(R.id.btDelete);
        deleteButton.setVisibility(View.INVISIBLE);
        deleteButton.setImageResource(R.drawable.confirmarremocao);
        deleteButton.setOnClickListener(this);
        // Not disabled here, unlike the others, though setControlsEnabled still switches it.
        toolsButton = activity.findViewById(R.id.btTools);
        toolsButton.setOnClickListener(this);

        // onClick sets this bar's max and progress for the active mode before showing it.
        sizeSeekBar = activity.findViewById(R.id.seekTamanhoPincel);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags are acted on, so the setProgress calls in onClick do not resend
                // a cursor or size to the host.
                if (fromUser)
                {
                    // Modes 6 and 3 map progress 0..97 to brushRadius 3..100 and send a fresh
                    // cursor. Mode 5 maps 0..216 to brushSize 24..240. Other modes ignore the bar.
                    switch (toolMode)
                    {
                        case 6:
                            //erasing
                            brushRadius = 3 + progress;
                            ((MaskToolHost) callback).setBrushCursor(brushRadius, createCursor());
                            break;
                        case 3:
                            //painting
                            brushRadius = 3 + progress;
                            ((MaskToolHost) callback).setBrushCursor(brushRadius, createCursor());
                            break;
                        case 5:
                            //sequenciar
                            brushSize = MIN_SIZE + progress;
                            ((MaskToolHost) callback).setSequenceSize(brushSize, createSizePreview());
                            break;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            // On release the sequence size is sent again with no preview bitmap, in every mode,
            // even after a radius change.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                ((MaskToolHost) callback).setSequenceSize(brushSize, null);
            }
        });
        speedSeekBar = activity.findViewById(R.id.seekTempoVelocidade);
        // 8000 steps, one per millisecond of the 2000..10000 ms duration range.
        int rangeMillis = 8000;
        speedSeekBar.setMax(rangeMillis);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Runs on every change, not only on user drags. Progress 0 gives 10000 ms, 2000
                // gives 8000 ms and 8000 gives 2000 ms, so moving right shortens the duration.
                speedMillis = 10000 - Math.round(((float) progress / (float) seekBar.getMax()) * rangeMillis);
                if (fromUser)
                {
                    NumberFormat format = NumberFormat.getInstance();
                    format.setMaximumFractionDigits(1);
                    // The label bitmap takes previewImage's current size, so the view must already
                    // be laid out with a nonzero width and height or createBitmap throws.
                    Bitmap buffer = Bitmap.createBitmap(previewImage.getWidth(), previewImage.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas circleCanvas = new Canvas(buffer);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setFilterBitmap(true);
                    paint.setColor(activity.getResources().getColor(R.color.colorAzulPadrao, null));
                    paint.setStyle(Paint.Style.FILL);
                    // Draws a filled circle of radius height/2 - 2, then the same circle as a 4 px
                    // white ring on top; integer halves round down for odd sizes.
                    circleCanvas.drawCircle(buffer.getWidth()/2, buffer.getHeight()/2, circleCanvas.getHeight()/2-2,paint);
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(4);
                    circleCanvas.drawCircle(buffer.getWidth()/2, buffer.getHeight()/2, circleCanvas.getHeight()/2-2,paint);
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.WHITE);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(60);
                    paint.setFakeBoldText(true);
                    // Shows seconds with at most one decimal in the device locale, so 6500 ms
                    // becomes 6.5s and 6000 ms becomes 6s.
                    String s = format.format((float)speedMillis / 1000f);
                    s += "s";
                    // The baseline is the center minus the average of descent and ascent. Ascent
                    // is negative, so with ascent -44 and descent 12 the baseline sits 16 px below
                    // center and the text looks centered.
                    circleCanvas.drawText(s, Math.round(circleCanvas.getWidth()/2f), Math.round((circleCanvas.getHeight()/2f) - ((paint.descent() + paint.ascent()) / 2f)), paint);
                    previewImage.setImageBitmap(buffer);
                    ((MaskToolHost) callback).activity.player.duration = speedMillis;
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                previewImage.setVisibility(View.VISIBLE);
            }
            // Duration is persisted only on release: the player follows each drag step, but
            // history and the saved project are updated once here.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                previewImage.setVisibility(View.INVISIBLE);
                MainActivity main = ((MaskToolHost) callback).activity;
                main.player.duration = speedMillis;
                main.history.setDuration(speedMillis);
                main.history.save(main.project);
            }
        });

        // Both sub-panels start hidden; onClick shows the size panel for modes 3, 5 and 6.
        sizePanel = activity.findViewById(R.id.subToolTamMascara);
        sizePanel.setVisibility(View.INVISIBLE);
        speedPanel = activity.findViewById(R.id.subToolVelocidadePreview);
        speedPanel.setVisibility(View.INVISIBLE);

        if (layer.bitmap != null)
        {
            layer.bitmap.recycle();
            layer.bitmap = null;
        }
        // Sets the mask paint's alpha to 150, the value getDefaultAlpha reports.
        layer.layerPaint.setAlpha(150);
        toolActive = false;
        toolsPanel = activity.findViewById(R.id.linearTools);
    }

    /**
     * Handles every toolbar button. It hides all panels and the delete button, then for tool
     * buttons stops any preview, sets toolMode, tints the chosen icon pink and the rest grey, and
     * sets zoom.
     */
    @Override
    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void onClick(View v)
    {
        sizePanel.setVisibility(View.INVISIBLE);
        toolsPanel.setVisibility(View.INVISIBLE);
        speedPanel.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
        // stopPreview may turn zoom back on when the editor's mode is 7, so each case sets zoom
        // explicitly after calling it.
        switch (v.getId())
        {
                case R.id.btTools:
                {
                    // Unlike the other tool cases except zoom, this one keeps the current point
                    // selection.
                    stopPreview();

                    toolMode = 8;
                    toolsPanel.setVisibility(View.VISIBLE);

                    MainActivity main = ((MaskToolHost)callback).activity;

                    main.toolsIcon.setColorFilter(main.getColor(R.color.Pink), PorterDuff.Mode.SRC_IN);
                    TintHelper.applyColor(main, R.color.Pink, main.toolsLabel);

                    main.eraseMaskIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                    TintHelper.applyColor(main, R.color.grey, main.eraseMaskLabel);

                    main.maskIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                    TintHelper.applyColor(main, R.color.grey, main.maskLabel);

                    main.zoomIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                    TintHelper.applyColor(main, R.color.grey, main.zoomLabel);

                    main.movementIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                    TintHelper.applyColor(main, R.color.grey, main.movementLabel);

                    main.stabilizeIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                    TintHelper.applyColor(main, R.color.grey, main.stabilizeLabel);

                    main.sequenceIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                    TintHelper.applyColor(main, R.color.grey, main.sequenceLabel);

                    main.selectIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                    TintHelper.applyColor(main, R.color.grey, main.selectLabel);

                    main.canvasView.setZoomAtivado(false);

                    main.redraw();


                    break;
                }
            case R.id.btMovimento:
            {
                // Movement, select, stabilize, mask, clear-mask and sequence all clear the
                // selection first, so dimmed points do not carry over into another tool.
                clearSelection();

                stopPreview();

                toolMode = 1;

                MainActivity main = ((MaskToolHost)callback).activity;

                main.selectIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.selectLabel);

                main.zoomIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.zoomLabel);

                main.maskIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.maskLabel);

                main.eraseMaskIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.eraseMaskLabel);

                main.sequenceIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.sequenceLabel);

                main.stabilizeIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.stabilizeLabel);

                main.movementIcon.setColorFilter(main.getColor(R.color.Pink), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.Pink, main.movementLabel);

                main.toolsIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.toolsLabel);

                main.canvasView.setZoomAtivado(false);

                main.redraw();

                break;
            }
            case R.id.btSelect:
            {
                clearSelection();

                stopPreview();

                toolMode = 4;

                MainActivity main = ((MaskToolHost)callback).activity;

                main.stabilizeIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.stabilizeLabel);

                main.sequenceIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.sequenceLabel);

                main.maskIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.maskLabel);

                main.zoomIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.zoomLabel);

                main.eraseMaskIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.eraseMaskLabel);

                main.movementIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.movementLabel);

                main.toolsIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.toolsLabel);

                main.selectIcon.setColorFilter(main.getColor(R.color.Pink), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.Pink, main.selectLabel);

                main.canvasView.setZoomAtivado(false);

                main.redraw();

                break;
            }
            case R.id.btZoom:
            {
                stopPreview();

                toolMode = 7;

                MainActivity main = ((MaskToolHost)callback).activity;

                main.selectIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.selectLabel);

                main.stabilizeIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.stabilizeLabel);

                main.sequenceIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.sequenceLabel);

                main.maskIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.maskLabel);

                main.eraseMaskIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.eraseMaskLabel);

                main.movementIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.movementLabel);

                main.toolsIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.toolsLabel);

                main.zoomIcon.setColorFilter(main.getColor(R.color.Pink), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.Pink, main.zoomLabel);

                // The only case that turns canvas zoom on; it also keeps the point selection.
                main.canvasView.setZoomAtivado(true);

                main.redraw();

                toolsPanel.setVisibility(View.INVISIBLE);

                break;
            }
            case R.id.btEstabilizar:
            {
                clearSelection();

                stopPreview();

                toolMode = 2;

                MainActivity main = ((MaskToolHost)callback).activity;

                main.sequenceIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.sequenceLabel);

                main.maskIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.maskLabel);

                main.stabilizeIcon.setColorFilter(main.getColor(R.color.Pink), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.Pink, main.stabilizeLabel);

                main.zoomIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.zoomLabel);

                main.movementIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.movementLabel);

                main.selectIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.selectLabel);

                main.eraseMaskIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.eraseMaskLabel);

                main.toolsIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.toolsLabel);

                main.canvasView.setZoomAtivado(false);

                main.redraw();

                break;
            }
            case R.id.btMask:
            {
                clearSelection();

                stopPreview();

                toolMode = 3;
                // Painting shows the size bar on the radius scale: max 97 and progress brushRadius
                // - 3, so radius 20 sits at 17.
                sizePanel.setVisibility(View.VISIBLE);

                sizeSeekBar.setMax(97);
                sizeSeekBar.setProgress(brushRadius - 3);

                MainActivity main = ((MaskToolHost)callback).activity;

                main.toolsIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.toolsLabel);

                main.selectIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.selectLabel);

                main.sequenceIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.sequenceLabel);

                main.zoomIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.zoomLabel);

                main.eraseMaskIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.eraseMaskLabel);

                main.movementIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.movementLabel);

                main.stabilizeIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.stabilizeLabel);

                main.maskIcon.setColorFilter(main.getColor(R.color.Pink), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.Pink, main.maskLabel);

                main.canvasView.setZoomAtivado(false);

                main.redraw();

                ((MaskToolHost)callback).setBrushCursor(instance.brushRadius, createCursor());

                break;
            }
            case R.id.btApagarMascara:
            {
                clearSelection();

                stopPreview();

                // Uses the same radius scale as painting, so both modes share a single
                // brushRadius.
                toolMode = 6;
                sizePanel.setVisibility(View.VISIBLE);

                sizeSeekBar.setMax(97);
                sizeSeekBar.setProgress(brushRadius - 3);

                MainActivity main = ((MaskToolHost)callback).activity;

                main.eraseMaskIcon.setColorFilter(main.getColor(R.color.Pink), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.Pink, main.eraseMaskLabel);

                main.maskIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.maskLabel);

                main.zoomIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.zoomLabel);

                main.movementIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.movementLabel);

                main.stabilizeIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.stabilizeLabel);

                main.sequenceIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.sequenceLabel);

                main.selectIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.selectLabel);

                main.toolsIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.toolsLabel);

                main.canvasView.setZoomAtivado(false);

                main.redraw();

                ((MaskToolHost)callback).setBrushCursor(instance.brushRadius, createCursor());

                break;
            }
            case R.id.btDelete:
            {
                // Delete leaves toolMode unchanged and works on whatever points the player reports
                // as selected.
                stopPreview();

                MainActivity.MaskToolHost host = (MainActivity.MaskToolHost)callback;
                // Captured before any change, so the history and the database work on exactly
                // these points.
                List<Point> removed = host.activity.player.getSelectedPoints();
                if (!removed.isEmpty())
                {
                    // Recorded before the points leave the triangulation.
                    host.activity.history.recordRemoval(host.activity.project, removed);
                    MotionPlayer player = host.activity.player;
                    List<Point> selected = player.getSelectedPoints();
                    Triangulation triangulation = player.anchors;
                    // removeAll matches by equals, so Point's equality decides which entries go.
                    triangulation.points.removeAll(selected);
                    // rebuild the triangulation from the remaining points
                    CopyOnWriteArrayList<Point> remaining = new CopyOnWriteArrayList<>(triangulation.points);
                    // Triangles and points are cleared and the triangles rebuilt from the
                    // triangulation's bitmap. Each remaining point is then added back through
                    // addPoint in its previous order.
                    triangulation.triangles.clear();
                    triangulation.points.clear();
                    triangulation.triangles.addAll(StrokeFactory.triangulate(triangulation.bitmap));
                    for (Point ponto : remaining)
                    {
                        triangulation.addPoint(ponto);
                    }
                    // Database rows go last, after the in-memory model no longer holds the points.
                    host.activity.project.deleteAnchors(host.activity.database, removed);
                }
                // These run even when nothing was selected, so the button always hides and the
                // menu icons refresh.
                host.activity.editor.setDeleteVisible(false);
                host.activity.canvasView.setZoomAtivado(false);
                host.activity.redraw();
                host.activity.updateMenuIcons(host.activity.menu);
                break;
            }
            case R.id.btMovSequence:
            {
                clearSelection();

                stopPreview();

                toolMode = 5;
                sizePanel.setVisibility(View.VISIBLE);

                // Sequence mode rescales the bar to 0..216 with progress brushSize - 24, so 64
                // sits at 40, and sends the size preview at once.
                sizeSeekBar.setMax(MAX_SIZE - MIN_SIZE);
                sizeSeekBar.setProgress(brushSize - MIN_SIZE);

                MainActivity main = ((MaskToolHost)callback).activity;

                main.selectIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.selectLabel);

                main.zoomIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.zoomLabel);

                main.maskIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.maskLabel);

                main.eraseMaskIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.eraseMaskLabel);

                main.movementIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.movementLabel);

                main.stabilizeIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.stabilizeLabel);

                main.sequenceIcon.setColorFilter(main.getColor(R.color.Pink), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.Pink, main.sequenceLabel);

                main.toolsIcon.setColorFilter(main.getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
                TintHelper.applyColor(main, R.color.grey, main.toolsLabel);

                main.canvasView.setZoomAtivado(false);

                main.redraw();

                ((MaskToolHost)callback).setSequenceSize(brushSize, createSizePreview());
                break;
            }
            // Any other view id resets toolMode to 0 without changing tints or zoom.
            default:
            {
                toolMode = 0;
            }
        }
    }

    /**
     * Stops playback preview. It clears toolActive and hides the speed panel; when a host is
     * attached, it also cancels the player timer, clears the anchor cache, resets the preview menu
     * icon and redraws.
     */
    @SuppressLint("WrongConstant")
    public void stopPreview()
    {
        toolActive = false;
        speedPanel.setVisibility(View.INVISIBLE);
        // Without a callback, only the local flag and panel change.
        if (callback != null)
        {
            MaskToolHost host = (MaskToolHost) callback;
            // Zoom is turned back on when the editor is in zoom mode (7).
            if (host.activity.editor.toolMode == 7)
            {
                host.activity.canvasView.setZoomAtivado(true);
            }
            MotionPlayer player = host.activity.player;
            if (player != null)
            {
                if (player.timer != null)
                {
                    player.timer.cancel();
                }
                player.anchors.clearCache();
            }
            Menu menu = host.activity.menu;
            if (menu != null)
            {
                // action_preview must exist in the menu, or setIcon would be called on null.
                menu.findItem(R.id.action_preview).setIcon(AppDialogs.tintedDrawable(host.activity, R.drawable.preview_stopped, Color.WHITE));
            }
            host.activity.redraw();
        }
    }

    /**
     * Enables or disables all eight toolbar buttons. Only a switch from disabled to enabled also
     * resets toolActive and hides the panels and the delete button.
     */
    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void setControlsEnabled(boolean enable)
    {
        // enabled still holds the previous state here, which is why it is updated only after this
        // check.
        if (enable && !enabled)
        {
            toolActive = false;
            sizePanel.setVisibility(View.INVISIBLE);
            speedPanel.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
        }
        enabled = enable;
        stabilizeButton.setEnabled(enable);
        movementButton.setEnabled(enable);
        movSequenceButton.setEnabled(enable);
        maskButton.setEnabled(enable);
        clearMaskButton.setEnabled(enable);
        selectButton.setEnabled(enable);
        zoomButton.setEnabled(enable);
        toolsButton.setEnabled(enable);
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void setDeleteVisible(boolean deleteVisible)
    {
        if (deleteVisible)
        {
            deleteButton.setVisibility(View.VISIBLE);
        }
        else
        {
            deleteButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unmarks every anchor point and hides delete. It reads MotionPlayer.instance, so the player
     * must exist before a tool button that clears the selection is pressed.
     */
    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void clearSelection()
    {
        for (Point ponto : MotionPlayer.instance.anchors.points)
        {
            ponto.dimmed = false;
        }
        deleteButton.setVisibility(View.INVISIBLE);
    }

    //endregion

    public interface ToolCallback
    {
        void onMaskPreview(int maskId, Bitmap mask);

        void onMaskChanged(int maskId, Bitmap mask);
    }

    /**
     * Holds the mask bitmap, its canvas and two paints. bitmap and canvas stay null until eraseAt
     * creates them together, and each MaskTool gets a new layer from setupViews.
     */
    public class MaskLayer
    {
        public Canvas canvas;
        public Bitmap bitmap;
        public Paint erasePaint;
        public Paint layerPaint;

        public MaskLayer()
        {
            // erasePaint's transfer mode is changed by eraseAt and cropToCircle on every call,
            // while layerPaint keeps SRC_OVER.
            erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            layerPaint.setAntiAlias(true);
            layerPaint.setFilterBitmap(true);
            layerPaint.setStyle(Paint.Style.FILL);
            layerPaint.setAlpha(150);
            layerPaint.setColor(Color.RED);
            layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            erasePaint.setStyle(Paint.Style.FILL);
            erasePaint.setFilterBitmap(true);
            // The red here is the color of the circles returned by eraseAt and cropToCircle and of
            // what eraseAt paints into the mask.
            erasePaint.setColor(Color.RED);
        }
    }
}
