// Stand-in for the mobile ads SDK's app-open loader builder.
package c.i.b.b.g.a;

import android.content.Context;

public class nk2 {
    public nk2(ik2 factory, Context context, yj2 size, String unitId, bb adapters) {
    }

    /** Builds the loader (a kl2). */
    public Object b(Context context, boolean z) {
        return new kl2();
    }
}
