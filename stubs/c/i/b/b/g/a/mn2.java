// Stand-in for the mobile ads SDK's stand-by init service.
package c.i.b.b.g.a;

public class mn2 {
    public final hn2 manager;

    public mn2(hn2 manager) {
        this.manager = manager;
    }
}
