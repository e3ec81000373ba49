/*
 * Runs when the gallery screen's remote config task completes and decides whether to add a banner.
 * remoteConfig.a() is called only on success, but the mycreations_banner flag is read either way.
 * A banner is built, placed in adContainer and requested only for non-purchasers with that flag
 * set.
 */
package app.flow;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import android.util.DisplayMetrics;
import android.view.Display;

import com.brirovex.pixa.loop.motion.animation.GaleriaActivity;

public class GaleriaBannerListener implements OnCompleteListener<Void>
{
    public final GaleriaActivity activity;

    public GaleriaBannerListener(GaleriaActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onComplete(Task<Void> task)
    {
        if (task.isSuccessful())
        {
            activity.remoteConfig.a();
        }

        // The flag goes into isFirstRun, which gates the banner below.
        activity.isFirstRun = activity.remoteConfig.c("mycreations_banner");

        if (activity.prefs.getBoolean("isPurchased", false) == false && activity.isFirstRun){

            activity.adView = new c.i.b.b.a.i(activity);

            activity.adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

            // Clearing the container first keeps a repeated completion from stacking two banners.
            activity.adContainer.removeAllViews();
            activity.adContainer.addView(activity.adView);

            c.i.b.b.a.f_2.a_2 builder = new c.i.b.b.a.f_2.a_2();
            c.i.b.b.a.f_2 adRequest = new c.i.b.b.a.f_2(builder);


            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // The width in dp is truncated, e.g. 1080 px at density 2.625 gives 411.
            int adWidth = (int) (widthPixels / density);

            // Banner size for the screen width in dp.


            c.i.b.b.a.g adSize = c.i.b.b.a.g.a(activity, adWidth);

            // Set the ad size on the ad view.
            activity.adView.setAdSize(adSize);

            activity.adView.a(adRequest);
        }
    }

}
