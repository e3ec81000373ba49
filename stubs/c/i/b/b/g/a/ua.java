// Stand-in for the mobile ads SDK's mediation setup (no adapters here).
package c.i.b.b.g.a;

import android.content.Context;

public class ua {
    public static ua b;

    /** Sets up the adapters; there are none. */
    public void a(Context context, String appId) {
    }
}
