// Stand-in for the mobile ads SDK's initialization status.
package c.i.b.b.a.y;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    /** One entry per adapter by class name; empty, as no adapters are built in. */
    public final Map<String, a_2> adapters = new HashMap<>();

    public Map<String, a_2> a() {
        return adapters;
    }
}
