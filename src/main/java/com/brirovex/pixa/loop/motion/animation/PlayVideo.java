/*
 * Plays one saved video full-screen. The path comes from the "path" and "itemValue" intent extras,
 * joined with "/". Three buttons act on it. Delete asks for confirmation, removes the file and
 * returns to PickImageActivity. Share sends the file to other apps through a FileProvider content
 * URI. Back returns to PickImageActivity. All three actions are handled in one onClick, switched
 * on the view id.
 */
package com.brirovex.pixa.loop.motion.animation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import java.io.File;

public class PlayVideo extends Activity implements View.OnClickListener {

	public VideoView videoView;
	public static final int DEFAULT_FLAG = 0;
	public String itemValue;
	public Uri videoUri;
	public String filePath;
	public ImageButton shareButton;
	/**
	 * Read from the "path" extra. Playback, delete and share all build their path from it.
	 */
	public String folderPath = null;
	public ImageButton deleteButton;

	/**
	 * Only delegates to the superclass. Any config changes this activity handles itself need no
	 * extra work here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Detect device configuration change

		super.onConfigurationChanged(newConfig);

	}
	@Override
	@SuppressLint("ResourceType")
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selected_video);
		MediaController mediaController;
		videoView = findViewById(R.id.videoView1);
		shareButton = findViewById(R.id.share);
		deleteButton= findViewById(R.id.delete);
		ImageView backButton = findViewById(R.id.btn_bck);
		shareButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so both keys are expected to be
		// sent by the caller.
		folderPath = extras.getString("path");
		itemValue = extras.getString("itemValue");
		videoView.setVideoURI(Uri.parse(folderPath + "/" + itemValue));
		Log.d("", "onCreate: " + folderPath + "/" + itemValue);
		filePath = folderPath + "/" + itemValue;
		Log.i("FILEPATH", folderPath + "");
		mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		// The path has no scheme, so getPath later returns it unchanged. For example,
		// "/storage/x/Movies/a.mp4" maps back to the same file for deletion.
		videoUri = Uri.parse(folderPath + "/" + itemValue);

		 DisplayMetrics displaymetrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay()
		 .getMetrics(displaymetrics);
		 // The minimum size uses the full display size in pixels, measured once at creation. After
		 // a rotation it is not updated here.
		 int height = displaymetrics.heightPixels;
		 int width = displaymetrics.widthPixels;

		 videoView.setMinimumWidth(width);
		 videoView.setMinimumHeight(height);

		videoView.setMediaController(mediaController);
		videoView.setVideoURI(videoUri);
		videoView.requestFocus();
		videoView.start();

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.delete:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Delete Image");
			builder.setMessage("You want delete this video?");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Deletes the file at the stored path. A missing file is skipped without a
					// message.
					File fdelete = new File(videoUri.getPath());
					if (fdelete.exists()) {
						if (fdelete.delete()) {
							System.out.println("file Deleted :" + (videoUri.getPath()));
						} else {
							System.out.println("file not Deleted :" + (videoUri.getPath()));
						}
					}
					// Leaves for PickImageActivity and finishes whether or not the delete
					// succeeded, so the player never stays on a removed file.
					Intent intent = new Intent(getApplicationContext(), PickImageActivity.class);
					startActivity(intent);
					finish();
				}
			});

			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
			break;
		case R.id.share:
			// The authority must match a FileProvider declared for this package. getUriForFile
			// throws IllegalArgumentException if the file lies outside that provider's configured
			// paths.
			String authority =getApplicationContext().getPackageName() + ".fileprovider";
			File file = new File(filePath);
			Uri contentUri = FileProvider.getUriForFile(this,authority,file);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("video/mp4");
			// Lets the receiving app read the content URI without any storage permission of its
			// own.
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
			startActivity(Intent.createChooser(shareIntent, "ABC"));

			break;
		case R.id.btn_bck:
		// Starts a new PickImageActivity instead of going back through the stack, and finishes
		// this player.
		Intent intent = new Intent(this,PickImageActivity.class);
			startActivity(intent);
			finish();
			break;

		}
	}

}
