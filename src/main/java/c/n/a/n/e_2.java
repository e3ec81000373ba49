/*
 * Holds the UCropView passed to its constructor in a final field, as an implementation of d_2.
 */
package c.n.a.n;

import com.yalantis.ucrop.view.UCropView;

public class e_2 implements c.n.a.j.d_2 {
    public final UCropView a;

    public e_2(UCropView view) {
        a = view;
    }
}
