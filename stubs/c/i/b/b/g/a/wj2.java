// Stand-in for the mobile ads SDK's parcelled ad request.
package c.i.b.b.g.a;

import android.content.Context;

public class wj2 {
    public final en2 a;

    public wj2(en2 a) {
        this.a = a;
    }

    public static wj2 a(Context context, en2 request) {
        return new wj2(request);
    }
}
