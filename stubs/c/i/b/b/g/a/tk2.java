// Stand-in for the mobile ads SDK's client singleton: loader factory and flags.
package c.i.b.b.g.a;

public class tk2 {
    public static final tk2 j = new tk2();
    public final ik2 b = new ik2();
    public final Flags f = new Flags();

    /** Flag reader: every flag keeps its default. */
    public static class Flags {
        public <T> T a(y<T> flag) {
            return flag.a;
        }
    }
}
