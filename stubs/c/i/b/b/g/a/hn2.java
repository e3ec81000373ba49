// Stand-in for the mobile ads SDK's settings manager singleton (SDK start state and its queued listeners).
package c.i.b.b.g.a;

import android.content.Context;

import c.i.b.b.a.y.b_2;
import c.i.b.b.a.y.c_2;

import java.util.ArrayList;
import java.util.List;

public class hn2 {
    /** The singleton; tests may reset it. */
    public static hn2 instance;
    /** Lock. */
    public final Object b = new Object();
    /** Start in progress / done. */
    public boolean d, e;
    /** Listeners waiting for the start to end. */
    public final List<c_2> a = new ArrayList<>();
    public em2 c_4;
    /** Request configuration. */
    public final Object g = new Object();
    public mn2 h;

    public static hn2 e() {
        if (instance == null) {
            instance = new hn2();
        }
        return instance;
    }

    /** The init status. */
    public b_2 a() {
        return new b_2();
    }

    /** Connects the settings service. */
    public void d(Context context) {
        if (c_4 == null) {
            c_4 = new em2();
        }
    }

    /** SDK version. */
    public String b() {
        return "1.0.1";
    }

    /** Status listener handed to the service. */
    public class a_2 {
        public final Object a;

        public a_2(Object a) {
            this.a = a;
        }
    }
}
