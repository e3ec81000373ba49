/*
 * Moves the splash screen on to PickImageActivity, showing the interstitial first when it is ready
 * and enabled. AdManager.init must have run, since interstitial is used directly.
 */
package app.flow;

import android.content.Intent;

import com.brirovex.pixa.loop.motion.animation.PickImageActivity;
import com.brirovex.pixa.loop.motion.animation.SplashActivity;

public class SplashRunnable implements Runnable
{

    public final SplashActivity activity;


    public SplashRunnable(SplashActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void run()
    {
        // Both conditions are needed; a ready ad is skipped when the remote flag is off.
        if (AdManager.getInstance().interstitial.a() && activity.enabled)
        {
            // The listener starts the next screen only after AdManager's callback h() calls
            // onDone.
            AdManager.getInstance().show(new DoneListener()
            {
                @Override
                public void onDone()
                {

                    activity.startActivity(new Intent(activity.getApplicationContext(), PickImageActivity.class));
                    activity.finish();
                }
            });
        }
        else
        {
            activity.startActivity(new Intent(activity.getApplicationContext(), PickImageActivity.class));
            activity.finish();
        }
    }
}
