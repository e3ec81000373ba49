// Stand-in for the mobile ads SDK's video controller (not served here; a blank ad plays no video).
package c.i.b.b.a;

public class t {
    public a_2 callbacks;

    public void a(a_2 callbacks) {
        this.callbacks = callbacks;
    }

    /** Video events; each does nothing unless overridden. */
    public static abstract class a_2 {
        /** The video ended. */
        public void a() {
        }
    }
}
