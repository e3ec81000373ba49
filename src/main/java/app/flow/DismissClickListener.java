/*
 * Click handler that dismisses the activity's offerDialog, which must already be set when the
 * click arrives.
 */
package app.flow;

import android.view.View;

import com.brirovex.pixa.loop.motion.animation.PickImageActivity;

public class DismissClickListener implements View.OnClickListener {

    public final PickImageActivity activity;



    public DismissClickListener(PickImageActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onClick(View v)
    {
        activity.offerDialog.dismiss();
    }
}
