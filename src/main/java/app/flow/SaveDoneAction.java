package app.flow;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.brirovex.pixa.loop.motion.animation.PickImageActivity;
import com.brirovex.pixa.loop.motion.animation.R;

import java.io.File;

public class SaveDoneAction implements DoneListener
{
    public final ToastCallback owner;
    public final File file;


    public SaveDoneAction(ToastCallback owner, File file)
    {
        this.owner = owner;
        this.file = file;
    }


    @Override
    public void onDone()
    {
        // Clears the save task so the activity no longer treats a save as running.
        owner.activity.saveTask = null;

        Log.i("PROGRESSO", "SALVOU");

        // Opens the picker screen and confirms the save.
        Intent pickIntent = new Intent(owner.activity.getApplicationContext(), PickImageActivity.class);
        owner.activity.startActivity(pickIntent);
        Toast.makeText(owner.activity, owner.activity.getResources().getString(R.string.save_msg_salvo), Toast.LENGTH_LONG).show();



        // The saved video is offered for sharing after the home screen.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        // A content Uri of the app's FileProvider: a file:// Uri may not leave the app.
        Uri uri = FileProvider.getUriForFile(owner.activity, owner.activity.getPackageName() + ".fileprovider", file);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_TEXT, owner.activity.getString(R.string.save_msg_compartilhando));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        owner.activity.startActivity(Intent.createChooser(shareIntent, owner.activity.getString(R.string.save_msg_compartilhando)));

        owner.activity.setFinishOnTouchOutside(true);
        // Rotation follows the device again.
        owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);


        // Let the media scanner pick up the saved video.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        owner.activity.sendBroadcast(scanIntent);
    }
}
