// Stand-in for the mobile ads SDK's request builder data.
package c.i.b.b.g.a;

import java.util.ArrayList;
import java.util.List;

public class dn2 {
    /** Test device ids. */
    public final List<String> d = new ArrayList<>();
}
