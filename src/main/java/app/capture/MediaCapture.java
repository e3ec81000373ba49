/*
 * Base for capture flows bound to an Activity: subclasses supply onStart and onImageSaved, while
 * createOutputUri builds a timestamped JPEG file Uri under external storage. The app name is read
 * once at construction and prefixes every file name; folderName, when set, replaces the default
 * DCIM subfolder.
 */
package app.capture;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;

import com.brirovex.pixa.loop.motion.animation.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import c.n.a.CropView;

public abstract class MediaCapture {

  public CropView cropView;
  public Activity activity;
  public String appName;
  public PickerListener pickerListener;
  public CropListener cropListener;
  /**
   * Null selects DCIM/<app name>; any other value is a path below the external storage root.
   */
  public String folderName = null;
  public int primaryColor = R.color.colorPrimary;
  public Uri outputUri;

  public MediaCapture (Activity activity) {
    this.activity = activity;
    appName = activity.getString(R.string.app_name);
  }

  public abstract void onStart();

  public abstract void onImageSaved(Uri uri);

  public Uri createOutputUri() {
    String path = Environment.getExternalStorageDirectory()
        + "/" +
        (folderName == null ? Environment.DIRECTORY_DCIM + "/" + activity.getString(R.string.app_name) : folderName);
    File dir = new File(path);

    // Only the last directory level is created here.
    if (!dir.exists()){
      dir.mkdir();
    }

    String name = appName;

    // Locale.US keeps the digits Latin on any device; names are unique only to the second, e.g.
    // appName_yyyyMMdd_HHmmss.jpg.
    SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    name += "_" + s.format(new Date(System.currentTimeMillis()));
    name = name + ".jpg";

    return Uri.fromFile(new File(dir, name));
  }
}
