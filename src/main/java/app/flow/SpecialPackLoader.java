/*
 * Reads the special_pack remote value as JSON once the config task succeeds and applies the first
 * entry of its data array. It expects keys active, packname, offer, productID, offerpack and
 * share; productID and share go to c.b.a.b_2.h0. The offer is prepared only when active is true. A
 * failed task does nothing.
 */
package app.flow;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.brirovex.pixa.loop.motion.animation.PickImageActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialPackLoader implements OnCompleteListener<Void>
{

    public final PickImageActivity activity;


    public SpecialPackLoader(PickImageActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onComplete(Task<Void> task)
    {
        if (task.isSuccessful())
        {
            activity.remoteConfig.a();

            c.i.d.y.p.m store = activity.remoteConfig.h;
            // The value is looked up in store.c_4 first, then in store.d.
            String loadedStatus = c.i.d.y.p.m.c(store.c_4, "special_pack");
            if (loadedStatus != null)
            {
                store.a("special_pack", c.i.d.y.p.m.b(store.c_4));
            }
            else
            {
                loadedStatus = c.i.d.y.p.m.c(store.d, "special_pack");
                if (loadedStatus == null)
                {
                    // With no value found, an empty string is used, which makes the JSONObject
                    // constructor throw and skips everything below.
                    c.i.d.y.p.m.d("special_pack", "String");
                    loadedStatus = "";
                }
            }


            try
            {
                // pendingJson is set before the array is read, so it stays set even if later keys
                // are missing.
                activity.pendingJson = new JSONObject(loadedStatus);

                JSONObject jsonObject = activity.pendingJson.getJSONArray("data").getJSONObject(0);

                // isPremium is assigned before the other keys are read; a missing key after it
                // leaves the flag set but calls neither h0 nor prepareOffer.
                PickImageActivity.isPremium = jsonObject.getBoolean("active");


                String packName = jsonObject.getString("packname");
                String offer = jsonObject.getString("offer");
                String productId = jsonObject.getString("productID");
                String offerPack = jsonObject.getString("offerpack");

                String share = jsonObject.getString("share");

                c.b.a.b_2.h0(activity.getApplicationContext(), "premium_pack_id", productId);
                c.b.a.b_2.h0(activity.getApplicationContext(), "share_text", share);


                if (PickImageActivity.isPremium)
                {
                    PickImageActivity.prepareOffer(activity, productId, offerPack, packName, offer);
                }


            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }


            // Runs whether parsing succeeded or not.
            activity.remoteConfig.a();
        }
    }

}
