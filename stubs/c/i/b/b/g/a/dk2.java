// Stand-in for the mobile ads SDK's app-open orientation.
package c.i.b.b.g.a;

public class dk2 {
    public final int a;

    public dk2(int orientation) {
        a = orientation;
    }
}
