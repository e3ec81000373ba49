// Stand-in for the mobile ads SDK's flag registry.
package c.i.b.b.g.a;

import android.content.Context;

public class l0 {
    /** Initialization is available: on. */
    public static final y<Boolean> R2 = new y<>(true);

    /** Loads the flags; here they keep their defaults. */
    public static void a(Context context) {
    }
}
