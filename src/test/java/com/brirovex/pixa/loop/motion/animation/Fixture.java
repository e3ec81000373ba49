package com.brirovex.pixa.loop.motion.animation;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: a photo on disk, the editor opened on it as the home screen does, touches. */
public final class Fixture {

    private Fixture() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A width x height PNG of vertical stripes, 4 px each, red and blue. */
    public static File photo(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, (x / 4) % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Storage granted and the tutorial seen, as on a device that has run the app before. */
    public static void returningUser() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app().getSharedPreferences(app().getString(R.string.preference_file_key), 0).edit()
                .putBoolean("visualizouTutorial", true).commit();
    }

    /** The home screen, then the editor on the photo, as PickImageActivity starts it. */
    public static ActivityController<MainActivity> editor(File photo) {
        Robolectric.buildActivity(PickImageActivity.class).setup();
        Intent intent = new Intent(app(), MainActivity.class)
                .putExtra("Key", "data").putExtra("path", Uri.fromFile(photo).toString());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a touch at view coordinates (x, y) to the view's listeners. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
