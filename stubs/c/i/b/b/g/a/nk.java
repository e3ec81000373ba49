// Stand-in for the mobile ads SDK's main-thread handler.
package c.i.b.b.g.a;

import android.os.Handler;
import android.os.Looper;

public class nk {
    public static final Handler b = new Handler(Looper.getMainLooper());
}
