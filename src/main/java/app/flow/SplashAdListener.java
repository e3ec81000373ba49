/*
 * Sets SplashActivity.enabled from the splash_interstitial remote flag when the config task
 * completes. On failure a short toast is shown and the flag is still read; remoteConfig.a() is
 * called only on success.
 */
package app.flow;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import android.widget.Toast;

import com.brirovex.pixa.loop.motion.animation.SplashActivity;

public class SplashAdListener implements OnCompleteListener<Void> {



    public final SplashActivity activity;


    public SplashAdListener(SplashActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onComplete(Task<Void> task)
    {
        if (task.isSuccessful())
        {
            activity.remoteConfig.a();
        }
        else
        {
            Toast.makeText(activity, "fail", Toast.LENGTH_SHORT).show();
        }

        activity.enabled = activity.remoteConfig.c("splash_interstitial");


    }

}
