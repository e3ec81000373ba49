// Stand-in for the mobile ads SDK's ad request (not served here).
package c.i.b.b.a;

import c.i.b.b.g.a.dn2;
import c.i.b.b.g.a.en2;

public class f_2 {
    /** The request data built from the builder. */
    public final en2 a;

    public f_2(a_2 builder) {
        a = new en2(builder.a);
    }

    /** The request builder. */
    public static class a_2 {
        public final dn2 a = new dn2();
    }
}
