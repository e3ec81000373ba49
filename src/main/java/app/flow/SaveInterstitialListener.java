package app.flow;

import com.brirovex.pixa.loop.motion.animation.SaveActivity;

public class SaveInterstitialListener implements c.i.b.b.k.d_2<Void> {


    public final SaveActivity activity;


    public SaveInterstitialListener(SaveActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void a(c.i.b.b.k.i<Void> task)
    {
        if (task.n())
        {
            activity.remoteConfig.a();
        }

        // The remote flag is read whether or not the fetch succeeded; only success activates new
        // values first.
        activity.showInterstitial = activity.remoteConfig.c("save_image_interstitial");
    }

}
