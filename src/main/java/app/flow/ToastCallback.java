/*
 * Posts messages as long toasts on SaveActivity's UI thread and lets the screen rotate and close
 * on an outside touch. SaveDoneAction reaches the same activity through this callback's field.
 */
package app.flow;

import android.content.pm.ActivityInfo;
import android.widget.Toast;

import app.mask.tool.callback.MessageCallback;

import com.brirovex.pixa.loop.motion.animation.SaveActivity;

public class ToastCallback implements MessageCallback
{
    public final SaveActivity activity;

    public ToastCallback(SaveActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onMessage(final String message)
    {
        // onMessage may be called off the UI thread, so the toast is posted to it.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });

        // These two calls run on the caller's thread, not inside the posted Runnable.
        activity.setFinishOnTouchOutside(true);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }


}
