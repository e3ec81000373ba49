// Stand-in for the mobile ads SDK's banner size (not served here).
package c.i.b.b.a;

import android.content.Context;

public class g {
    /** Width in dp. */
    public final int width;

    public g(int width) {
        this.width = width;
    }

    /** A banner size as wide as the given width in dp. */
    public static g a(Context context, int widthDp) {
        return new g(widthDp);
    }
}
