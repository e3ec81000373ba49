/*
 * Shows the user's saved videos in a grid. It first records the screen name in Firebase Analytics
 * and sets up remote config, whose completion is handled by GaleriaBannerListener with this
 * activity. It then lists matching files from the app's movies folder. If none are found, a dialog
 * sends the user to PickImageActivity. Otherwise, GalleryAdapter fills the grid with the file
 * names and their folder.
 */
package com.brirovex.pixa.loop.motion.animation;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.flow.GaleriaBannerListener;
import app.flow.Mp4FileFilter;
import app.gallery.adapter.GalleryAdapter;

import c.i.b.b.a.i;
import c.i.d.y.d_2;
import c.i.d.y.f_2;
import c.i.d.y.k;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GaleriaActivity extends AppCompatActivity {
    public i adView;
    public SharedPreferences prefs ;

    public FirebaseAnalytics analytics;

    public List<String> fileNames;
    public String videoDir;
    public boolean isFirstRun=true;
    public FrameLayout adContainer;

    public f_2 remoteConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_galeria);
        this.adContainer = findViewById(R.id.ad_view_container);

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setUserProperty("Current_Screen", "My Creations");


        this.remoteConfig=f_2.d();
        k remoteConfigSettings = new k.b_2().b(3600L).a();
        c.i.b.b.b.a_2.d(this.remoteConfig.c_4, new d_2(this.remoteConfig, remoteConfigSettings));
        this.remoteConfig.e(R.xml.remote_config_defaults);
        // GaleriaBannerListener receives this activity, so the completion handler can reach its
        // fields, such as adContainer.
        remoteConfig.b(0L).addOnCompleteListener(new GaleriaBannerListener(this));

        prefs = getSharedPreferences("mypref", MODE_PRIVATE);

        // On Android 10 and later the folder is inside the app-specific external Movies directory.
        // Earlier versions use the public Movies directory. Both end in the same package-named
        // subfolder.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            videoDir = getExternalFilesDir(Environment.DIRECTORY_MOVIES + "/com.sampledev.pixa.loop.motion.animation/").toString();
        }else {
            videoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/com.sampledev.pixa.loop.motion.animation/";
        }
        File file = new File(videoDir);
        // listFiles returns null when the folder does not exist or cannot be read. The check below
        // treats that the same as an empty folder.
        File listFile[] = file.listFiles(new Mp4FileFilter(this));


        ArrayList<String> files = new ArrayList<>();

        if (listFile != null && listFile.length > 0) {
            // retrieve files from listFile array and pass to ArrayList
            for (int i = 0; i < listFile.length; i++) {
                files.add(listFile[i].getName());
            }
        }
        fileNames = files;
        GridView gridView = this.findViewById(R.id.galeria);
        // With no videos, the grid gets no adapter and stays empty behind the dialog.
        if (fileNames.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog alert = builder.create();
            alert.setTitle("No videos have been saved");
            // The dialog can only be closed with its button, which always leads to
            // PickImageActivity.
            alert.setCanceledOnTouchOutside(false);
            alert.setMessage("Create videos by applying  effects & more");
            DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(GaleriaActivity.this,PickImageActivity.class);
                    startActivity(intent);
                }
            };
            // Pressing it opens PickImageActivity without finishing this activity.
            alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", listener);

            alert.show();
        } else {


            GalleryAdapter adapter = new GalleryAdapter(this, fileNames, videoDir);
            gridView.setAdapter(adapter);
        }
    }

}
