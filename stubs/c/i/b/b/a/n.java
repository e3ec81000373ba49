// Stand-in for the mobile ads SDK's interstitial ad (not served here): every load gives a blank test ad at once.
package c.i.b.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.i.b.b.g.a.in2;

public class n {
    /** The loader; its load marks this ad ready. */
    public final in2 a = new in2();
    public String unitId;
    public c_2 listener;

    public n(Context context) {
    }

    /** True once an ad is loaded and not shown yet. */
    public boolean a() {
        return a.loaded;
    }

    public void d(String unitId) {
        this.unitId = unitId;
    }

    public void c(c_2 listener) {
        this.listener = listener;
    }

    /** Shows the ad: it is used up, and on the main thread it is shown, then closed (listener's h()). */
    public void f() {
        a.loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.h();
            }
        });
    }
}
