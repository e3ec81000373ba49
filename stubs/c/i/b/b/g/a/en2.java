// Stand-in for the mobile ads SDK's request data.
package c.i.b.b.g.a;

import java.util.ArrayList;
import java.util.List;

public class en2 {
    /** Test device ids. */
    public final List<String> d;

    public en2(dn2 builder) {
        d = new ArrayList<>(builder.d);
    }
}
