/*
 * Holds the UCropView passed to its constructor in a final field, as an implementation of c_2.
 */
package c.n.a.n;

import com.yalantis.ucrop.view.UCropView;

public class d_2 implements c.n.a.j.c_2 {
    public final UCropView a;

    public d_2(UCropView view) {
        a = view;
    }
}
