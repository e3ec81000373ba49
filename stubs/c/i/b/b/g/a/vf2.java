// Stand-in for the mobile ads SDK's app-open load callback wrapper.
package c.i.b.b.g.a;

import c.i.b.b.a.v.a_2;

public class vf2 {
    public final a_2.a_3 a;
    public final String unitId;

    public vf2(a_2.a_3 callback, String unitId) {
        a = callback;
        this.unitId = unitId;
    }
}
