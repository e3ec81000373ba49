// Stand-in for the mobile ads SDK's ad size config (app-open ads fill the screen).
package c.i.b.b.g.a;

public class yj2 {
    public static yj2 w() {
        return new yj2();
    }
}
