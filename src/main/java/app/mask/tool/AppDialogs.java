package app.mask.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brirovex.pixa.loop.motion.animation.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class AppDialogs {
    /** The last dialog shown. */
    public static AlertDialog dialog;

    /**
     * Runs the callback now when every permission is granted; else shows a dialog with the
     * rationale whose OK asks Android for them (the result reaches onRequestPermissionsResult).
     */
    public static void requestPermissionsWithRationale(final Activity activity, final String[] permissions, String title,
            String text, final int requestCode, MainActivity.ProjectLoadCallback callback) throws FileNotFoundException {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok,
                        (d, which) -> ActivityCompat.requestPermissions(activity, permissions, requestCode))
                .create();
        dialog.show();
    }

    /** Writes the bitmap as name.png in the app's files and returns its file Uri. */
    public static Uri saveBitmapAsPng(Context context, Bitmap bitmap, String name) {
        File file = new File(context.getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Uri.fromFile(file);
    }

    /** A mutated copy of the drawable, tinted with the colour. */
    public static Drawable tintedDrawable(Context context, int drawableRes, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        drawable.setTint(color);
        return drawable;
    }
}
