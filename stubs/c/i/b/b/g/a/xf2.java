// Stand-in for the mobile ads SDK's app-open ad (not served here): showing reports shown, then dismissed, on the main thread.
package c.i.b.b.g.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import c.i.b.b.a.m;
import c.i.b.b.a.v.a_2;
import c.i.b.b.e.b_2;

public class xf2 extends a_2 {
    public final Presenter a = new Presenter();
    public final Callbacks b = new Callbacks();

    /** Holds the full-screen content callback. */
    public static class Callbacks {
        public m b;
    }

    public static class Presenter {
        /** Shows the ad over the activity: shown, then dismissed. */
        public void K3(b_2<Activity> activity, Callbacks holder) throws RemoteException {
            new Handler(Looper.getMainLooper()).post(() -> {
                holder.b.c();
                holder.b.a();
            });
        }
    }
}
