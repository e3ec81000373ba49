// Stand-in for the in-app billing library (billing is not rebuilt): no purchase ever completes.
package c.a.a;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.brirovex.pixa.loop.motion.animation.R;

public class c {
    public c(Context context) {
    }

    /** Starts no purchase: tells the user purchases are unavailable and answers false (unpaid). */
    public boolean m(Activity activity, String productId) {
        Toast.makeText(activity, R.string.purchase_unavailable, Toast.LENGTH_SHORT).show();
        return false;
    }
}
