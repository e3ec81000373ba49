/*
 * Stores the save_image_interstitial remote flag on SaveActivity when the config task completes.
 * The flag is read even when the task failed; remoteConfig.a() runs only on success.
 */
package app.flow;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.brirovex.pixa.loop.motion.animation.SaveActivity;

public class SaveInterstitialListener implements OnCompleteListener<Void> {


    public final SaveActivity activity;


    public SaveInterstitialListener(SaveActivity activity)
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

        activity.showInterstitial = activity.remoteConfig.c("save_image_interstitial");
    }

}
