// Stand-in for the mobile ads SDK's object wrapper.
package c.i.b.b.e;

public class b_2<T> {
    public final T a;

    public b_2(T a) {
        this.a = a;
    }
}
