package app.flow;

import android.widget.Toast;

import com.brirovex.pixa.loop.motion.animation.SplashActivity;

public class SplashAdListener implements c.i.b.b.k.d_2<Void> {



    public final SplashActivity activity;


    public SplashAdListener(SplashActivity activity)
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
        else
        {
            // A fetch failure shows a short toast, and earlier config values still decide the
            // flag.
            Toast.makeText(activity, "fail", Toast.LENGTH_SHORT).show();
        }

        // Read by the splash runnable to decide whether to show the interstitial.
        activity.enabled = activity.remoteConfig.c("splash_interstitial");


    }

}
