/*
 * Turns a photo into an editable motion project and routes every editing gesture to the shared
 * MaskTool, MotionPlayer, HistoryManager and ProjectDatabase singletons. Images arrive from the
 * launching intent, a share, the gallery picker, the camera or a rotation, and each is decoded by
 * loadImage into a new Project that openProject installs. openProject is the one place that sets
 * playing to true, and redraw and the canvas touch handler do nothing until it has. The touch
 * handler switches on editor.toolMode: modes 1 and 5 add anchors, 2 drops a point under the
 * magnifier, 3 and 6 paint into the mask, 4 selects strokes, and 7 enables zoom. Storage
 * permission results call whichever ProjectLoadCallback was assigned last, so permissionCallback
 * must be set before each request.
 */
package com.brirovex.pixa.loop.motion.animation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import c.i.b.b.a.i;
import c.i.d.y.d_2;
import c.i.d.y.f_2;
import c.i.d.y.k;

import app.capture.CaptureHolder;
import app.capture.MediaCapture;
import app.drawing.geometry.Point;
import app.drawing.geometry.Project;
import app.flow.MainBannerListener;
import app.flow.RefreshTask;
import app.mask.tool.AppDialogs;
import app.mask.tool.HistoryManager;
import app.mask.tool.MaskTool;
import app.mask.tool.MotionPlayer;
import app.storage.ProjectDatabase;

import com.brirovex.pixa.loop.motion.animation.views.LupaImageView;
import com.brirovex.pixa.loop.motion.animation.views.ZoomImageView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int DEFAULT_FLAG = 0;

    static {
        // Lets AppCompat load vector drawables from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The anchor the current gesture is building. Every ACTION_DOWN sets it to the touch point,
     * modes 1 and 5 then replace it with a stored anchor, and mode 4 uses it as the fixed corner
     * of the selection.
     */
    public Point currentAnchor;

    public ConstraintLayout toolBar;

    public ImageView toolsIcon, zoomIcon, maskIcon, eraseMaskIcon,
            movementIcon, sequenceIcon, stabilizeIcon, selectIcon, rotateLeftButton, rotateRightButton,
        flipVButton, flipHButton, titleView;

    public TextView toolsLabel, zoomLabel, maskLabel, eraseMaskLabel,
            movementLabel, sequenceLabel, stabilizeLabel, selectLabel;

    public ImageView detailsImage;
    public ZoomImageView canvasView;

    /**
     * Set to true only at the end of a successful openProject and reset by loadImage and
     * openProject. While it is false, redraw returns at once and the touch handler lets every
     * event pass through.
     */
    public boolean playing = false;
    public String imagePath;
    /**
     * displayBitmap is the composited frame from the last redraw, and the mask callbacks size
     * their previews from it. maskBitmap and baseBitmap live only for one mode-3 or mode-6 stroke.
     * rotatedBitmap keeps the last result of rotateAndSave.
     */
    public Bitmap rotatedBitmap, displayBitmap, maskBitmap, baseBitmap;

    public MotionPlayer player;
    public ProjectDatabase database;

    public HistoryManager history;
    public MaskTool editor;
    public Menu menu;

    public Project project;

    /**
     * touchActive runs from ACTION_DOWN to ACTION_UP and gates the ACTION_MOVE work. touchX and
     * touchY hold the down point in image coordinates, not view coordinates.
     */
    public boolean touchActive = false;
    public float touchX, touchY;

    /**
     * Holds the anchors laid down by one mode-5 drag, so that release records them as a single
     * history entry. A mode-5 down starts a fresh list only when it really adds an anchor.
     */
    public List<Point> selectedAnchors = new CopyOnWriteArrayList<>();

    /**
     * onRequestPermissionsResult invokes whatever instance permissionCallback holds when every
     * permission is granted. onCreate and pickImage overwrite that field, so the most recent
     * request decides what runs.
     */
    public interface ProjectLoadCallback {
        void onGranted() throws FileNotFoundException;
    }

    /**
     * The callback MaskTool is given: its cursor and sequence-size previews go to onMaskPreview and
     * onMaskChanged; a null preview ends it.
     */
    public abstract class MaskToolHost implements MaskTool.ToolCallback {
        public MainActivity activity = MainActivity.this;

        /**
         * The brush radius is passed on as the first argument of onMaskPreview.
         */
        public void setBrushCursor(int radius, Bitmap cursor) {
            onMaskPreview(radius, cursor);
        }

        public void setSequenceSize(int size, Bitmap preview) {
            onMaskChanged(size, preview);
        }
    }

    /**
     * Assigned in onCreate to load the last project and in pickImage to open the gallery, always
     * just before the permission request it belongs to.
     */
    public ProjectLoadCallback permissionCallback;
    public LupaImageView magnifier;

    /**
     * Matched in onRequestPermissionsResult; only this code triggers permissionCallback.
     */
    private static final int REQUEST_WRITE_STORAGE_PERMISSION_CODE = 2;

    /** The camera's result for the take-photo prompt. */
    private static final int REQUEST_IMAGE_CAPTURE = 3;

    public FrameLayout adContainer;
    public i adView;

    public boolean loadOnStart = true;
    /**
     * The folder under the external storage root where rotateAndSave writes. A null value switches
     * to DCIM followed by the app name.
     */
    public String folderName = "testFolder";
    public ProgressBar progressBar;

    public SharedPreferences prefs;
    public FirebaseAnalytics analytics;
    public f_2 remoteConfig;
    public boolean showBanner;

    /**
     * Milliseconds that onClick waits before it runs a rotation.
     */
    public long previewDelay = 1000;

    /**
     * The database singleton is created only by the first activity that reaches this line; later
     * instances reuse it.
     */
    public MainActivity() {
        if (ProjectDatabase.instance == null) {
            ProjectDatabase.instance = new ProjectDatabase(this);
        }
        database = ProjectDatabase.instance;
    }


    @SuppressLint({"WrongConstant", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("");

        analytics = FirebaseAnalytics.getInstance(this);

        getResources().getDisplayMetrics();
        // The window is hardware accelerated and full screen before the layout is inflated, which
        // the canvas's hardware layer below relies on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        adContainer = findViewById(R.id.ad_view_container);

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setUserProperty("Current_Screen", "Image Edit Activity");
        remoteConfig = f_2.d();
        k.b_2 settingsBuilder = new k.b_2();
        settingsBuilder.b(3600);
        k configSettings = settingsBuilder.a();
        c.i.b.b.b.a_2.d(remoteConfig.c_4, new d_2(remoteConfig, configSettings));
        remoteConfig.e(R.xml.remote_config_defaults);
        remoteConfig.b(0).addOnCompleteListener(new MainBannerListener(this));
        prefs = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        prefs.edit();

        Toolbar toolbar = findViewById(R.id.menuBar);
        setSupportActionBar(toolbar);

        progressBar = findViewById(R.id.progressBar);
        flipVButton = findViewById(R.id.imageFlipV);
        flipHButton = findViewById(R.id.imageFlipH);
        rotateRightButton = findViewById(R.id.imageRotateRight);
        rotateLeftButton = findViewById(R.id.imageRotateLeft);

        // The rotate and flip buttons are handled by onClick.
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton.setOnClickListener(this);
        flipHButton.setOnClickListener(this);
        flipVButton.setOnClickListener(this);


        titleView = findViewById(R.id.ivNomeTopo);
        // Tapping the title goes back to the image picker and finishes this activity, so Back from
        // the picker will not return to this editor.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PickImageActivity.class);
                startActivity(intent);
                finish();

            }
        });

        toolsIcon = findViewById(R.id.tools);
        zoomIcon = findViewById(R.id.zoom);
        maskIcon = findViewById(R.id.mask);
        eraseMaskIcon = findViewById(R.id.eraser);
        movementIcon = findViewById(R.id.motion);
        sequenceIcon = findViewById(R.id.sequence);
        stabilizeIcon = findViewById(R.id.pin);
        selectIcon = findViewById(R.id.selecter);

        toolsLabel = findViewById(R.id.toolsText);
        zoomLabel = findViewById(R.id.zoomText);
        maskLabel = findViewById(R.id.maskText);
        eraseMaskLabel = findViewById(R.id.eraserText);
        movementLabel = findViewById(R.id.motionText);
        sequenceLabel = findViewById(R.id.sequenceText);
        stabilizeLabel = findViewById(R.id.pinText);
        selectLabel = findViewById(R.id.selecterText);

        canvasView = findViewById(R.id.imageView);
        detailsImage = findViewById(R.id.imageDetalhesTools);

        // PickImageActivity.imagePreview is static state owned by the picker; its size here is
        // capped at 320 by 240.
        PickImageActivity.imagePreview.setDrawingCacheEnabled(true);
        PickImageActivity.imagePreview.setMaxWidth(320);
        PickImageActivity.imagePreview.setMaxHeight(240);


        toolBar = findViewById(R.id.toolBar);
        // The toolbar and the magnifier stay hidden until a project is opened and a magnifying
        // tool is touched.
        toolBar.setVisibility(View.INVISIBLE);

        magnifier = findViewById(R.id.imageZoom);
        magnifier.setVisibility(View.INVISIBLE);

        canvasView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


        // These singletons outlive any one activity. The editor's activity field is re-pointed at
        // this instance on every creation before setupViews runs.
        if (HistoryManager.instance == null) {
            HistoryManager.instance = new HistoryManager();
        }
        history = HistoryManager.instance;
        if (MaskTool.instance == null) {
            MaskTool.instance = new MaskTool();
        }
        editor = MaskTool.instance;
        editor.activity = this;
        editor.setupViews();

        editor = MaskTool.instance;
        // The anonymous subclass supplies the two ToolCallback methods that MaskToolHost leaves
        // abstract. Both read displayBitmap, so a redraw must have happened before MaskTool calls
        // them.
        editor.callback = new MaskToolHost() {
            @Override
            public void onMaskPreview(int maskId, Bitmap mask) {
                Bitmap previewBitmap = Bitmap.createBitmap(displayBitmap.getWidth(), displayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas previewCanvas = new Canvas(previewBitmap);
                // Centres the cursor image in a canvas the size of the display bitmap. For
                // example, a 1080 by 720 frame and a 100 by 100 cursor give left 490 and top 310.
                float left = previewCanvas.getWidth() / 2f - mask.getWidth() / 2f;
                float top = previewCanvas.getHeight() / 2f - mask.getHeight() / 2f;

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setFilterBitmap(true);
                MaskTool.getDefaultAlpha();
                // 150 out of 255 draws the cursor preview at about 59 percent opacity.
                paint.setAlpha(150);

                previewCanvas.drawBitmap(mask, left, top, paint);

                detailsImage.setImageBitmap(previewBitmap);
                detailsImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMaskChanged(int maskId, Bitmap mask) {
                // A null mask ends the sequence preview: zoom is switched off and the plain frame
                // is redrawn.
                if (mask == null) {
                    canvasView.setZoomAtivado(false);
                    redraw();
                    return;
                }

                // The strip is 50 pixels tall with a translucent black background. The mask is
                // centred horizontally, and its top edge sits on the strip's vertical middle at y
                // = 25.
                Bitmap previewBitmap = Bitmap.createBitmap(displayBitmap.getWidth(), 50, Bitmap.Config.ARGB_8888);
                Canvas previewCanvas = new Canvas(previewBitmap);
                MaskTool.getDefaultAlpha();

                previewCanvas.drawColor(Color.argb(150, 0, 0, 0));
                previewCanvas.drawBitmap(mask, previewCanvas.getWidth() / 2 - mask.getWidth() / 2, previewCanvas.getHeight() / 2, null);

                detailsImage.setImageBitmap(previewBitmap);
                detailsImage.setVisibility(View.VISIBLE);
            }
        };

        // Zooming changes brush radii, stroke widths and dash lengths, which redraw divides by the
        // zoom scale, so each scale step repaints.
        canvasView.setScaleListener(new ScaleGestureDetector.SimpleOnScaleGestureListener(){
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                redraw();
                return super.onScale(detector);
            }
        });

        canvasView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false before a project is open, or while the preview runs, leaves the
                // event to the canvas view's own handling.
                if (!playing) {
                    return false;
                }


                Rect imageBounds = canvasView.getDrawable().getBounds();
                int offsetX = (canvasView.getWidth() - imageBounds.right) / 2;
                int offsetY = (canvasView.getHeight() - imageBounds.bottom) / 2;


                if (editor.toolActive) {
                    return false;
                }

                // Secondary pointers send pointer-down and pointer-up actions, which match none of
                // the three action checks below and reach the final return false.
                int pointerIndex = event.getActionIndex();

                float[] touchPoint = {
                        event.getX(pointerIndex),
                        event.getY(pointerIndex),
                };

                // Map the touch from view coordinates into image coordinates
                Matrix invertedMatrix = new Matrix();
                canvasView.getImageMatrix().invert(invertedMatrix);
                // Inverting the image matrix and adding the scroll offset turns a view pixel into
                // a bitmap pixel. All tool drawing and stored anchors therefore use image
                // coordinates.
                invertedMatrix.postTranslate(canvasView.getScrollX(), canvasView.getScrollY());

                invertedMatrix.mapPoints(touchPoint);


                float x = touchPoint[0];
                float y = touchPoint[1];

                Point selected = new Point(x, y, true);

                // Any touch on the canvas hides the tools and speed panels.
                editor.toolsPanel.setVisibility(View.INVISIBLE);
                editor.speedPanel.setVisibility(View.INVISIBLE);

                // Stroke circles are painted in opaque red on baseBitmap; only their coverage
                // matters when they are composited on release.
                Paint paintReal = new Paint(Paint.ANTI_ALIAS_FLAG);
                paintReal.setStyle(Paint.Style.FILL);
                paintReal.setFilterBitmap(true);
                paintReal.setColor(Color.RED);

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchActive = true;
                    touchX = x;
                    touchY = y;

                    currentAnchor = new Point(x, y, true);
                    // The down step per mode: 1 and 5 store a new anchor, 2 shows the magnifier, 3
                    // erases and 6 crops at the point, 4 clears the old selection, and any other
                    // mode only redraws.
                    switch (editor.toolMode) {
                        case 1: {
                            currentAnchor = new Point(touchX, touchY, false);

                            // hasAnchor keeps an anchor from being stored twice. When the player
                            // already has an equal one, nothing is written and currentAnchor is
                            // left out of the database.
                            if (!player.hasAnchor(currentAnchor)){
                                project.insertAnchor(database, currentAnchor);
                                player.anchors.addPoint(currentAnchor);
                            }

                            break;
                        }
                        case 2: {
                            // Mode 2 only previews here; the point itself is stored on release.
                            repositionMagnifier(MainActivity.this, touchX, touchY);
                            redraw();
                            magnifier.setTouchPoint(x, y);
                            magnifier.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 3: {
                            repositionMagnifier(MainActivity.this, x, y);

                            // pending makes redraw draw the brush circle at the editor's touch
                            // position for the whole stroke.
                            editor.pending = true;

                            // Snapshots the mask layer as it was before the stroke, and allocates
                            // a blank bitmap of the same size where this stroke's circles are
                            // collected.
                            maskBitmap = MaskTool.getLayerBitmap();
                            if (maskBitmap != null) {
                                maskBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                baseBitmap = Bitmap.createBitmap(
                                        maskBitmap.getWidth(),
                                        maskBitmap.getHeight(),
                                        Bitmap.Config.ARGB_8888
                                );

                                Canvas canvas = new Canvas(baseBitmap);
                                // The radius is divided by the zoom scale so the circle keeps the
                                // same size on screen. A brush size of 40 at zoom 2 gives a radius
                                // of 20 image pixels.
                                canvas.drawCircle(touchX, touchY, 1.0F / canvasView.getZoomScale() * MaskTool.instance.brushSize, paintReal);
                            }

                            editor.eraseAt(touchX, touchY, canvasView.getZoomScale());
                            redraw();

                            magnifier.setTouchPoint(x, y);
                            magnifier.setVisibility(View.VISIBLE);

                            break;
                        }
                        case 4: {
                            editor.clearSelection();
                            break;
                        }
                        case 5: {
                            currentAnchor = new Point(touchX, touchY, false);

                            if (!player.hasAnchor(currentAnchor)){
                                project.insertAnchor(database, currentAnchor);
                                player.anchors.addPoint(currentAnchor);
                                // A fresh list for each new path, so release records only this
                                // drag's anchors.
                                selectedAnchors = new CopyOnWriteArrayList<>();
                                selectedAnchors.add(currentAnchor);
                            }
                            break;
                        }
                        case 6: {
                            repositionMagnifier(MainActivity.this, x, y);

                            editor.pending = true;

                            // The same snapshot and stroke canvas as mode 3, later composited with
                            // DST_IN instead of DST_OUT.
                            maskBitmap = MaskTool.getLayerBitmap();
                            if (maskBitmap != null) {
                                maskBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                baseBitmap = Bitmap.createBitmap(
                                        maskBitmap.getWidth(),
                                        maskBitmap.getHeight(),
                                        Bitmap.Config.ARGB_8888
                                );

                                Canvas canvas = new Canvas(baseBitmap);
                                canvas.drawCircle(touchX, touchY, 1.0F / canvasView.getZoomScale() * MaskTool.instance.brushSize, paintReal);
                            }

                            editor.cropToCircle(touchX, touchY, canvasView.getZoomScale());
                            redraw();

                            magnifier.setTouchPoint(x, y);
                            magnifier.setVisibility(View.VISIBLE);

                            break;
                        }
                        default:
                            break;
                    }

                    // The modes above may already have redrawn; this call also covers modes 1, 4
                    // and 5, which do not.
                    redraw();
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (touchActive) {
                        switch (editor.toolMode) {
                            case 1: {
                                // The anchor's end point follows the finger, so the arrow drawn by
                                // redraw stretches live.
                                currentAnchor.setEnd(x, y);
                                break;
                            }
                            case 2: {
                                // Here the magnifier is positioned with raw view coordinates,
                                // while the down step passes image coordinates.
                                repositionMagnifier(MainActivity.this, event.getX(), event.getY());
                                redraw();
                                magnifier.setTouchPoint(x, y);
                                break;
                            }
                            case 3: {
                                repositionMagnifier(MainActivity.this, event.getX(), event.getY());
                                editor.eraseAt(x, y, canvasView.getZoomScale());

                                // The circle is added only when the down step managed to snapshot
                                // a mask layer; otherwise only the live erase is applied.
                                if (maskBitmap != null) {
                                    Canvas canvas = new Canvas(baseBitmap);
                                    canvas.drawCircle(x, y, 1.0F / canvasView.getZoomScale() * MaskTool.instance.brushSize, paintReal);
                                    redraw();
                                    magnifier.setTouchPoint(x, y);
                                } else {
                                    redraw();
                                    magnifier.setTouchPoint(x, y);
                                }

                                break;
                            }

                            case 4: {
                                // Selection spans from the down point held in currentAnchor to the
                                // current point. The delete control is shown only while at least
                                // one anchor reports dimmed.
                                editor.selectStrokes(currentAnchor, selected);

                                boolean hasDimmedStroke = false;
                                for (Point point: player.anchors.points){
                                    if (point.dimmed){
                                        hasDimmedStroke = true;
                                        break;
                                    }
                                }

                                if (hasDimmedStroke == false){
                                    editor.setDeleteVisible(false);
                                }else{
                                    editor.setDeleteVisible(true);
                                }

                                break;
                            }
                            case 5: {
                                currentAnchor.setEnd(x, y);
                                double distanceToLast = currentAnchor.distanceTo(selected);

                                // Start a new anchor once the path is long enough
                                if (distanceToLast >= editor.brushSize / canvasView.getZoomScale()) {

                                    // The finished segment is saved before the next anchor starts
                                    // at the touch point, so a drag leaves a chain of short
                                    // anchors in the database and in the player.
                                    project.updateAnchor(database, currentAnchor);

                                    currentAnchor = new Point(x, y, false);
                                    project.insertAnchor(database, currentAnchor);
                                    player.anchors.addPoint(currentAnchor);
                                    selectedAnchors.add(currentAnchor);
                                }
                                break;
                            }
                            case 6: {
                                repositionMagnifier(MainActivity.this, event.getX(), event.getY());
                                editor.cropToCircle(x, y, canvasView.getZoomScale());

                                if (maskBitmap != null) {
                                    Canvas canvas = new Canvas(baseBitmap);
                                    canvas.drawCircle(x, y, 1.0F / canvasView.getZoomScale() * MaskTool.instance.brushSize, paintReal);
                                    redraw();
                                    magnifier.setTouchPoint(x, y);
                                } else {
                                    redraw();
                                    magnifier.setTouchPoint(x, y);
                                }
                                break;
                            }
                            default:
                                break;
                        }

                        redraw();
                    }

                    return true;
                }

                // Release hides the magnifier and commits the gesture. History calls are wrapped
                // so a recording failure does not stop the redraw and menu refresh below.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchActive = false;
                    magnifier.setVisibility(View.INVISIBLE);

                    switch (editor.toolMode) {
                        case 1: {
                            // The final end point is written back to the row that the down step
                            // inserted.
                            currentAnchor.setEnd(x, y);
                            project.updateAnchor(database, currentAnchor);

                            try{
                                history.recordAnchor(currentAnchor, true);
                            }catch (Exception e) {

                            }

                            break;
                        }
                        case 2: {
                            // The point stored here is the release position, not the down
                            // position.
                            project.insertAnchor(database, selected);
                            player.anchors.addPoint(selected);
                            try{
                                history.recordAnchor(selected, true);
                            }catch (Exception e) {

                            }
                            break;
                        }
                        case 3: {
                            // Clearing pending before the redraw at the end removes the brush
                            // circle from the frame.
                            editor.pending = false;

                            Bitmap layerBitmap = MaskTool.getLayerBitmap();
                            // Stores a scaled copy of the layer as the project's mask before the
                            // history entry is made.
                            setScaledBitmap(MainActivity.this, layerBitmap);

                            // Without a snapshot, the whole layer goes into history. With one,
                            // DST_OUT keeps only the stroke pixels that lie where the pre-stroke
                            // mask was transparent, and that result is recorded.
                            if (maskBitmap == null) {
                                try {
                                    history.recordBitmap(layerBitmap, true);
                                } catch (Exception e) {

                                }
                            } else {
                                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                                paint.setFilterBitmap(true);
                                paint.setStyle(Paint.Style.FILL);

                                Canvas canvas = new Canvas(baseBitmap);
                                canvas.drawBitmap(maskBitmap, 0, 0, paint);

                                try {
                                    history.recordBitmap(baseBitmap, true);
                                } catch (Exception e) {

                                }
                            }
                            break;
                        }
                        case 4: {
                            editor.selectStrokes(currentAnchor, selected);
                            editor.selecting = false;
                            break;
                        }
                        case 5: {
                            currentAnchor.setEnd(x, y);
                            project.updateAnchor(database, currentAnchor);
                            try{
                                history.recordAnchors(selectedAnchors, true);
                            }catch (Exception e) {

                            }
                            break;
                        }
                        case 6: {
                            editor.pending = false;

                            setScaledBitmap(MainActivity.this, MaskTool.getLayerBitmap());

                            if (maskBitmap != null) {
                                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                // DST_IN keeps only the stroke pixels that lie where the
                                // pre-stroke mask was opaque. This entry is recorded with false
                                // where the other modes pass true.
                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                                paint.setFilterBitmap(true);
                                paint.setStyle(Paint.Style.FILL);

                                Canvas canvas = new Canvas(baseBitmap);
                                canvas.drawBitmap(maskBitmap, 0, 0, paint);

                                try{
                                    history.recordBitmap(baseBitmap, false);
                                }catch (Exception e) {

                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    redraw();
                    // Menu visibility depends on project, which the gesture may have changed, so
                    // the icons are refreshed after each release.
                    updateMenuIcons(menu);
                    return true;
                }

                return false;
            }
        });


        // Pinch zoom on the canvas is on only in tool mode 7; onMaskChanged and the preview action
        // switch it off again.
        if (editor.toolMode == 7) {
            canvasView.setZoomAtivado(true);
        } else {
            canvasView.setZoomAtivado(false);
        }

        // The "Key" extra picks the start: "data" opens the image at the "path" URI and keeps its
        // file path for rotation, and any other value opens the project whose id is in "longpath".
        String key = getIntent().getStringExtra("Key");
        if (key != null) {
            if (key.equalsIgnoreCase("data")){
                Uri uri = Uri.parse(getIntent().getStringExtra("path"));
                imagePath = uri.getPath();
                loadImage(uri);
            }else{
                long projectId = getIntent().getLongExtra("longpath",-1);
                try {
                    openProject(database.loadProject(projectId));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // A share is handled only on a fresh start, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            if (Intent.ACTION_SEND.equals(action) && type != null && type.startsWith("image/")) {
                // Handle single image being sent.
                history.clear();
                loadImage(intent.getParcelableExtra(Intent.EXTRA_STREAM));
                // Returning here skips the permission request and the tutorial check, so a share
                // never falls back to the last project.
                return;
            }
        }


        // Because openProject saves the opened id as the last project, this callback reopens the
        // project started from the intent extras when there was one.
        permissionCallback = new ProjectLoadCallback() {
            @Override
            public void onGranted() throws FileNotFoundException {
                Log.i("INFO", "LOADING ULTIMO PROJETO....");
                loadLastProject();

            }
        };
        try {
            AppDialogs.requestPermissionsWithRationale(
                    this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    getResources().getText(R.string.permissao_titulo).toString(),
                    getResources().getText(R.string.permissao_texto).toString(),
                    REQUEST_WRITE_STORAGE_PERMISSION_CODE,
                    permissionCallback);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // On a first run the tutorial opens; its skip button stays hidden until it has been seen.
        if (!getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE).getBoolean("visualizouTutorial", false)) {
            startActivity(new Intent(this, TutorialSlideActivity.class));
        }

    }

    // Moves the magnifier to the other side when the touch gets under it
    public static void repositionMagnifier(MainActivity activity, float touchX, float touchY) {
        RelativeLayout.LayoutParams params;
        int widthOffset = activity.magnifier.getWidth()/2;
        int heightOffset = activity.magnifier.getWidth()/2;

        // The magnifier flips sides when the touch enters the top corner it covers. With a canvas
        // 1080 wide, a 300 by 300 magnifier and a canvas top of 0, a touch at x above 630 and y
        // below 450 moves it to the start side, and a touch at x below 450 moves it to the end
        // side.
        if (touchX > activity.canvasView.getWidth() - activity.magnifier.getWidth() - widthOffset &&
                touchY < activity.canvasView.getY() + activity.magnifier.getHeight() + heightOffset) {

            params = (RelativeLayout.LayoutParams) activity.magnifier.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            activity.magnifier.setLayoutParams(params);
        }
        if (touchX < activity.magnifier.getWidth() + widthOffset &&
                touchY < activity.canvasView.getY() + activity.magnifier.getHeight() + heightOffset) {

            params = (RelativeLayout.LayoutParams) activity.magnifier.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_START);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            activity.magnifier.setLayoutParams(params);
        }

    }

    @SuppressLint("WrongConstant")
    public void redraw() {
        if (playing){
            detailsImage.setVisibility(View.INVISIBLE);

            float zoomScale = canvasView.getZoomScale();
            // A mutable copy is drawn on, so the player's source image is never altered.
            Bitmap bitmap = player.image.copy(Bitmap.Config.ARGB_8888, true);

            // Moving anchors start again from their origin
            for (Point point : player.anchors.points) {
                if (!point.highlighted) {
                    point.anchorX = point.x1;
                    point.anchorY = point.y1;
                }
            }
            // Dots are drawn for every anchor, but arrows only for those that are not highlighted.
            player.canvas = new Canvas(bitmap);
            for (Point point : player.anchors.points) {
                if (!point.highlighted) {
                    point.drawArrow(player.canvas, 255, zoomScale);
                }
                point.drawDot(player.canvas, 255, zoomScale);
            }
            // displayBitmap is the same object as bitmap, so the mask and outlines drawn after
            // this line still appear in it.
            displayBitmap = bitmap;

            // DRAW MASK
            float maskZoom = canvasView.getZoomScale();
            MaskTool.MaskLayer layer = editor.layer;
            if (layer.bitmap != null) {
                new Canvas(bitmap).drawBitmap(layer.bitmap, 0.0F, 0.0F, layer.layerPaint);
            }
            Canvas canvas = new Canvas(bitmap);
            float baseStroke = MaskTool.STROKE_WIDTH;
            // Lines thin as you zoom in but never go below half the base width. At zoom 1 the
            // width is the base value; at zoom 4 it is held at half the base value instead of a
            // quarter.
            float strokeWidth = Math.max(baseStroke / maskZoom, baseStroke / 2.0F);
            if (editor.startStroke != null && editor.endStroke != null && editor.selecting) {
                // Dash and gap lengths are divided by the zoom. At zoom 2 that gives 4 and 8 image
                // pixels, the same on screen as 8 and 16 at zoom 1.
                editor.borderPaint.setPathEffect(new DashPathEffect(new float[]{8.0F / maskZoom, 16.0F / maskZoom}, 0.0F));
                editor.borderPaint.setStrokeWidth(strokeWidth);
                canvas.drawRect(editor.startStroke.x1, editor.startStroke.y1,
                        editor.endStroke.x1, editor.endStroke.y1, editor.borderPaint);
            }
            if (editor.pending) {
                editor.strokePaint.setStrokeWidth(strokeWidth);
                canvas.drawCircle(editor.touchX, editor.touchY, MaskTool.instance.brushSize / maskZoom, editor.strokePaint);
            }

            switch (editor.toolMode){
                case 3:
                case 6:
                case 2:{
                    // Modes 2, 3 and 6 feed the magnifier. Its scale is 1.5 times the zoom, capped
                    // at 4, so zoom 2 gives 3 and zoom 3 gives 4 instead of 4.5.
                    magnifier.scale = Math.min(canvasView.getZoomScale() * 1.5F, 4.0F);
                    magnifier.setImageBitmap(displayBitmap);
                    magnifier.invalidate();
                    break;
                }
                default:{
                    break;
                }
            }

            canvasView.setImageBitmap(displayBitmap);
            canvasView.invalidate();
        }
    }

    /**
     * Tints the save, preview and new-image icons white and shows them only while a project is
     * open. A null menu, before onCreateOptionsMenu has run, is ignored.
     */
    public final void updateMenuIcons(Menu menu) {
        if (menu != null) {
            final MenuItem saveItem = menu.findItem(R.id.action_save);
            Drawable saveDrawable = getDrawable(R.drawable.salvar);
            saveDrawable.setTint(Color.WHITE);
            saveItem.setIcon(saveDrawable);

            saveItem.setVisible(project != null);

            final MenuItem previewItem = menu.findItem(R.id.action_preview);
            Drawable previewDrawable = getDrawable(R.drawable.preview_stopped);
            previewDrawable.setTint(Color.WHITE);
            previewItem.setIcon(previewDrawable);

            previewItem.setVisible(project != null);


            final MenuItem newItem = menu.findItem(R.id.menu_principal_novo);
            Drawable newDrawable = getDrawable(R.drawable.abririmagem);
            newDrawable.setTint(Color.WHITE);
            newItem.setIcon(newDrawable);

            newItem.setVisible(project != null);
        }
    }


    @SuppressLint({"WrongConstant", "ShowToast"})
    public void loadImage(Uri originalPath) {
        Log.d("URI", "URI" + originalPath);
        playing = false;
        history.clear();

        // Loads only the dimensions of the photo and calculates its scale.
        InputStream input = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A decode with only the bounds set reads the width and height without allocating pixels.
        options.inJustDecodeBounds = true;

        try {
            input = getContentResolver().openInputStream(originalPath);
            BitmapFactory.decodeStream(input, null, options);
            input.close();

            // Decodes the bitmap into sized memory.
            int resolution = Math.max(options.outWidth, options.outHeight);
            // The sample size doubles while both halves still reach the cap. A 4000 by 3000 photo
            // gives a cap of 1080 and halves of 2000 and 1500, so the size becomes 2 and the
            // decode is 2000 by 1500. A 1080 by 720 photo is not above the cap and keeps size 1.
            resolution = resolution > 1080 ? 1080 : resolution; // by limiting the resolution you save memory!
            int sampleSize = 1;
            if (options.outHeight > resolution || options.outWidth > resolution) {
                int halfHeight = options.outHeight / 2;
                int halfWidth = options.outWidth / 2;
                while (halfHeight / sampleSize >= resolution && halfWidth / sampleSize >= resolution) {
                    sampleSize *= 2;
                }
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;

            try {
                input = getContentResolver().openInputStream(originalPath);
                Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                input.close();

                // The name adds a random number from 0 to 999999 to the folder string, so two
                // imports can receive the same name.
                String projectName = getResources().getString(R.string.images_folder) + "_" + (int)(Math.random() * 1000000);
                Project project = new Project(projectName, bitmap.copy(Bitmap.Config.ARGB_8888, true), AppDialogs.saveBitmapAsPng(this, bitmap, projectName));
                // The resolution stored is the capped value, at most 1080, not the real size of
                // the decoded bitmap.
                project.setResolution(resolution);
                project.link(database);

                openProject(project);

            } catch (Exception ex) {
                Toast.makeText(this, getResources().getText(R.string.load_image_fail), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(this, getResources().getText(R.string.load_image_fail), Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("WrongConstant")
    public final void openProject(Project project) throws FileNotFoundException {
        if (player != null) {
            if (player.timer != null) {
                player.timer.cancel();
            }
            player.anchors.clear();
            editor.stopPreview();
        }

        playing = false;
        editor.setupViews();
        editor.setControlsEnabled(false);

        // Reset canvas
        canvasView.resetZoom();

        // A project with no image is restored from storage. If that fails, its anchors and its
        // tb_projeto row are deleted and the method returns with playing still false and the
        // toolbar unchanged.
        if (project.image == null && !project.restore(this, database)) {
            // The project can't be restored, so it is removed
            synchronized (project) {
                project.deleteAnchors(database, project.anchors);
                SQLiteDatabase writableDatabase = database.getWritableDatabase();
                writableDatabase.delete("tb_projeto", "id = ?", new String[]{String.valueOf(project.id)});
                writableDatabase.close();
            }
            return;
        }

        detailsImage.setClickable(false);

        // This id is what loadLastProject reads first on a later start.
        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit();
        editor.putLong("idUltimoProjeto", project.id);
        editor.commit();


        this.project = project;
        // playing is set only after this.project is assigned, so redraw and the touch handler
        // never run against the previous project.
        playing = true;
        this.editor.setControlsEnabled(true);

        // Scale the stored mask back to the image size
        if (project.previewBitmap != null) {
            Bitmap originalBitmap = project.previewBitmap;

            // Undoes the scale applied by setScaledBitmap. A 540 by 360 stored mask with scale 0.5
            // comes back as 1080 by 720.
            int scaledWidth = Math.round(originalBitmap.getWidth() * (1/project.scale));
            int scaledHeight = Math.round(originalBitmap.getHeight() * (1/project.scale));

            Bitmap cached = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, true);

            MaskTool.MaskLayer layer = this.editor.layer;
            if (cached == null) {
                if (layer.bitmap != null) {
                    layer.bitmap.recycle();
                    layer.bitmap = null;
                }
            } else {
                layer.bitmap = cached.copy(Bitmap.Config.ARGB_8888, true);
                layer.canvas = new Canvas(layer.bitmap);
            }
        }

        toolBar.setVisibility(View.VISIBLE);

        updateMenuIcons(menu);

        // One MotionPlayer serves every project. Later opens only swap its project, and it keeps
        // its listener, which is replaced below.
        if (MotionPlayer.instance == null) {
            MotionPlayer.instance = new MotionPlayer(this.project);
        } else {
            MotionPlayer.instance.setProject(this.project);
        }
        player = MotionPlayer.instance;

        player.listener = new MotionPlayer.Listener() {
            @Override
            public void onFrame(final Bitmap frame) {
                // Frames come from the player's timer thread; the canvas shows them on the main thread
                // while the preview still runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A frame replaces the canvas image only while the preview is active.
                        if (MainActivity.this.editor.toolActive) {
                            canvasView.setImageBitmap(frame);
                        }
                    }
                });
            }
        };

        // Draws the first frame right away, since playing is now true.
        redraw();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Get extra data included in the Intent
        if (data != null) {
            if (data.hasExtra("idProjeto")) {
                history.clear();
                try {
                    openProject(database.loadProject(data.getLongExtra("idProjeto", -1)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PickImageActivity.PICK_IMAGE && resultCode == RESULT_OK) {
                history.clear();
                loadImage(data.getData());
            }
        }

        // A camera given EXTRA_OUTPUT returns no data: the photo is in the capture's file.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            CaptureHolder.instance.capture.onImageSaved(CaptureHolder.instance.capture.outputUri);
        }

        if (project != null) {
            // Fall back to the last project when the open one is no longer stored
            if (database.loadProject(project.id) == null) {
                history.clear();
                try {
                    loadLastProject();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so that later project changes can refresh its icons.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_secundario, menu);
        updateMenuIcons(menu);
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onNewIntent(Intent intent) {
        // Only a toast is shown. The new intent is not passed to setIntent, so getIntent still
        // returns the one that created the activity.
        super.onNewIntent(intent);
        Toast.makeText(this, "NEW INTENT", Toast.LENGTH_LONG).show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_preview: {
                editor.clearSelection();

                // The preview item is a toggle: when the preview is already running, pressing it
                // stops the preview and nothing else happens.
                if (editor.toolActive) {
                    editor.stopPreview();
                    return true;
                }

                editor.toolActive = true;
                editor.speedPanel.setVisibility(View.VISIBLE);

                if (editor.callback != null) {
                    detailsImage.setVisibility(View.INVISIBLE);
                    canvasView.resetZoom();
                    if (editor.toolMode == 7) {
                        canvasView.setZoomAtivado(false);
                    }

                    // Reload resolution and duration of the open project
                    SQLiteDatabase readableDatabase = database.getReadableDatabase();
                    Cursor cursor = readableDatabase.query("tb_projeto", new String[]{"resolucao", "tempo"}, "id=?",
                            new String[]{String.valueOf(project.id)}, null, null, "id", null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            project.setResolution(cursor.getInt(0));
                            project.setDuration(cursor.getInt(1));
                        }
                        cursor.close();
                        readableDatabase.close();
                    }

                    // The seek bar works in reverse of the duration. A duration of 3000 ms sets
                    // progress to 7000. The steps to 1 and then 2 come first, so the last call is
                    // a real change whenever the target is not 2.
                    int duration = editor.speedMillis = project.duration;
                    editor.speedSeekBar.setProgress(1);
                    editor.speedSeekBar.setProgress(2);
                    editor.speedSeekBar.setProgress(10000 - duration);
                    player.duration = project.duration;
                    player.play();
                    if (menu != null) {
                        menu.findItem(R.id.action_preview)
                                .setIcon(AppDialogs.tintedDrawable(this, R.drawable.preview_playing, Color.WHITE));
                    }
                }

                return true;
            }
            case R.id.action_save: {
                editor.clearSelection();
                editor.stopPreview();
                canvasView.resetZoom();
                Intent intent = new Intent(MainActivity.this, SaveActivity.class);
                // This putExtra overload needs Project to be Serializable or Parcelable.
                intent.putExtra("PROJETO", project);
                startActivity(intent);
                return true;
            }

            case R.id.menu_principal_novo: {
                try {
                    pickImage();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            case R.id.menu_principal_tutorial: {
                Intent intent = new Intent(MainActivity.this, TutorialSlideActivity.class);
                startActivity(intent);

                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Stops the preview, resets the zoom, then asks for storage permission with a callback that
     * opens an image chooser. The chosen image comes back through onActivityResult as PICK_IMAGE.
     */
    public void pickImage() throws FileNotFoundException {
        editor.stopPreview();

        canvasView.resetZoom();

        permissionCallback = new ProjectLoadCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // The chooser starts only when some app can handle the pick intent; otherwise
                // nothing happens.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // Bring up gallery to select a photo; the result arrives with request code PICK_IMAGE
                    startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.tools_escolha_imagem)), PickImageActivity.PICK_IMAGE);
                }
            }
        };

        AppDialogs.requestPermissionsWithRationale(
                this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                getResources().getText(R.string.permissao_titulo).toString(),
                getResources().getText(R.string.permissao_texto).toString(),
                REQUEST_WRITE_STORAGE_PERMISSION_CODE,
                permissionCallback);         }

    @SuppressLint("WrongConstant")
    public final void loadLastProject() throws FileNotFoundException {
        Project project = null;

        SharedPreferences pref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        long projectId = pref.getLong("idUltimoProjeto", -1);
        if (projectId != -1) {
            project = database.loadProject(projectId);
            if (project != null) {
                openProject(project);
                return;
            } else {
                // Clears the last opened project
                pref.edit().remove("idUltimoProjeto").commit();
            }
        }

        SQLiteDatabase db = database.getReadableDatabase();


        // MAX(id) picks the most recently inserted row.
        Cursor cursor = db.query("tb_projeto",                                                  // The Table to query
                new String[]{"id", "descricao", "mascara", "uri", "resolucao", "tempo"},        // The columns to return.
                "id=(SELECT MAX(id)  FROM tb_projeto)",                                         // The WHERE clause
                null,                                                                           // The values for the WHERE clause
                null,                                                                           // don't group the rows
                null,                                                                           // don't filter by row groups
                null                                                                            // The sort order
        );

        if (cursor.moveToFirst()) {

            // The project is built with a null image, so openProject will call restore to load it.
            project = new Project(Integer.parseInt(cursor.getString(0)), cursor.getString(1),
                    null, Uri.parse(cursor.getString(3)), cursor.getInt(4), cursor.getInt(5));

            project.setResolution(cursor.getInt(4));
            project.setDuration(cursor.getInt(5));

            // The mask column is optional; when present, it is decoded into a mutable preview
            // bitmap.
            if (cursor.getBlob(2) != null) {
                byte[] blob = cursor.getBlob(2);
                Bitmap bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                project.previewBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            project.store(database);
        }

        cursor.close();
        db.close();

        if (project != null) {
            openProject(project);
        } else {
            detailsImage.setImageResource(R.drawable.takephoto);
            detailsImage.setVisibility(View.VISIBLE);
            detailsImage.setClickable(true);
            detailsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaptureHolder.instance.capture = new MediaCapture(MainActivity.this) {
                        @Override
                        public void onStart() {
                            // The camera writes to a FileProvider URI, because a plain file URI
                            // cannot be handed to another app on recent Android versions. Write
                            // permission is granted only for that URI.
                            outputUri = createOutputUri();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                                        getPackageName() + ".fileprovider", new File(outputUri.getPath())));
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                            }
                        }

                        @Override
                        public void onImageSaved(Uri uri) {
                            // Opened as the "data" start opens a photo, so rotate works on it too.
                            history.clear();
                            imagePath = uri.getPath();
                            loadImage(uri);
                        }
                    };
                    CaptureHolder.instance.capture.onStart();
                }
            });
        }
    }

    @Override
    public void onPause() {
        // The preview is stopped before the activity leaves the foreground.
        editor.stopPreview();

        super.onPause();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE_PERMISSION_CODE: {
                // Every result must be granted. An empty array, which Android delivers when a
                // request is interrupted, counts as not granted.
                boolean granted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }

                if (granted) {
                    try {
                        // Runs whichever callback was assigned last, which is either the
                        // last-project loader or the gallery picker.
                        permissionCallback.onGranted();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onClick(View v) {
        long delay = previewDelay;
        Handler handler = null;
        Runnable runnable = null;

        switch(v.getId()){



            case R.id.imageFlipH:{

                progressBar.setVisibility(View.VISIBLE);


                flipVButton.setImageResource(R.drawable.rotate_left_icon);
                flipHButton.setImageResource(R.drawable.rotate_right_white);
                rotateLeftButton.setImageResource(R.drawable.rotate_left_icon);
                rotateRightButton.setImageResource(R.drawable.rotate_right_icon);

                 // The Handler is created on the main thread, so the rotation later runs there
                 // too. Posting it, rather than calling it directly, lets the progress bar draw
                 // first.
                 handler = new Handler();
                 runnable = new Runnable() {
                    @Override public void run() {
                        rotateAndSave(MainActivity.this,270);
                    }
                };


                break;
            }

            case R.id.imageFlipV:{
                progressBar.setVisibility(View.VISIBLE);

                flipVButton.setImageResource(R.drawable.rotate_left_white);
                flipHButton.setImageResource(R.drawable.rotate_right_icon);
                rotateLeftButton.setImageResource(R.drawable.rotate_left_icon);
                rotateRightButton.setImageResource(R.drawable.rotate_right_icon);

                 handler = new Handler();
                 runnable = new Runnable() {
                    @Override public void run() {
                        rotateAndSave(MainActivity.this,360);
                    }
                };

                break;
            }

            case R.id.imageRotateLeft:{
                progressBar.setVisibility(View.VISIBLE);

                flipVButton.setImageResource(R.drawable.rotate_left_icon);
                flipHButton.setImageResource(R.drawable.rotate_right_icon);

                rotateLeftButton.setImageResource(R.drawable.rotate_left_white);
                rotateRightButton.setImageResource(R.drawable.rotate_right_icon);

                 handler = new Handler();
                 runnable = new Runnable() {
                    @Override public void run() {
                        rotateAndSave(MainActivity.this,90);
                    }
                };


                break;
            }

            case R.id.imageRotateRight:{
                progressBar.setVisibility(View.VISIBLE);


                flipVButton.setImageResource(R.drawable.rotate_left_icon);
                flipHButton.setImageResource(R.drawable.rotate_right_icon);
                rotateLeftButton.setImageResource(R.drawable.rotate_left_icon);
                rotateRightButton.setImageResource(R.drawable.rotate_right_white);

                 handler = new Handler();
                 runnable = new Runnable() {
                    @Override public void run() {
                        rotateAndSave(MainActivity.this,180);
                    }
                };
                break;
            }

            default:
                // Other views return here, before postDelayed would be reached with a null
                // handler.
                return;
        }

        handler.postDelayed(runnable, delay);
    }

    /**
     * Rotates the file at imagePath, writes the result as a new PNG and loads it as a new project.
     * Without an existing source file, it only hides the progress bar.
     */
    public static void rotateAndSave(MainActivity mainActivity, int degrees) {
        String srcPath = mainActivity.imagePath;

        // loadImage does not change imagePath, so each rotation starts from the same source file.
        // Pressing the 90-degree button twice gives two 90-degree copies, not one turned 180
        // degrees.
        if (srcPath != null && new File(srcPath).exists()) {
            // Decode the source file and rotate it
            Bitmap rotated;
            Bitmap source = BitmapFactory.decodeFile(srcPath);
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

            mainActivity.rotatedBitmap = rotated;

            // The name includes the time down to the second, so two rotations within the same
            // second target the same file.
            String fileName = "test" + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(System.currentTimeMillis())) + ".png";

            String path = Environment.getExternalStorageDirectory()+"/";
            if (mainActivity.folderName != null) {
                path+=mainActivity.folderName;
            } else {
                path+= Environment.DIRECTORY_DCIM+"/"+mainActivity.getString(R.string.app_name);
            }

            File file = new File(path, fileName);
            // Parent folders are created before the stream opens; mkdirs does nothing when they
            // already exist.
            if(!file.exists()){
                File directory = new File(file.getParent());
                directory.mkdirs();
            }

            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                rotated.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();

            }finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }

                // Because this sits in finally, the file URI is loaded even when writing failed;
                // loadImage then reports the failure with its toast.
                mainActivity.loadImage(Uri.fromFile(file));
            }
        }

        mainActivity.progressBar.setVisibility(View.GONE);
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Stores the mask layer scaled by the project's scale as previewBitmap, the inverse of the
     * scaling in openProject, and starts a RefreshTask. A null bitmap changes nothing. With scale
     * 0.5, a 1080 by 720 layer is stored at 540 by 360.
     */
    public static void setScaledBitmap(MainActivity activity, Bitmap bitmap) {

        if (bitmap != null) {
            activity.project.previewBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * activity.project.scale), Math.round(bitmap.getHeight() * activity.project.scale), true);
            new RefreshTask(activity).execute();
        }

    }
}
