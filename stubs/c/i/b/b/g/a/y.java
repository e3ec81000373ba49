// Stand-in for the mobile ads SDK's flag.
package c.i.b.b.g.a;

public class y<T> {
    /** The default value. */
    public final T a;

    public y(T a) {
        this.a = a;
    }
}
