/*
 * Click handler for the special pack offer. It logs an IAP_Clicked_Special_Pack analytics event,
 * then passes the activity and the pack id to billingProcessor.m.
 */
package app.flow;

import android.os.Bundle;
import android.view.View;

import com.brirovex.pixa.loop.motion.animation.PickImageActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SpecialPackClickListener implements View.OnClickListener {

    public final PickImageActivity activity;
    public final String packId;


    public SpecialPackClickListener(PickImageActivity activity, String packId)
    {
        this.activity = activity;
        this.packId = packId;
    }


    @Override
    public void onClick(View v)
    {

        // The analytics instance is stored on the activity on each click before logging.
        activity.analytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "IAP Special Pack");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "IAP Click Special Pack");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "IAP Click Special Pack");
        activity.analytics.logEvent("IAP_Clicked_Special_Pack", bundle);


        // The event is logged before the billing call, so a click is recorded even if that call
        // fails.
        activity.billingProcessor.m(activity, packId);

    }
}
