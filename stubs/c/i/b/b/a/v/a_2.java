// Stand-in for the mobile ads SDK's app-open ad (not served here).
package c.i.b.b.a.v;

public abstract class a_2 {
    /** Load callback; does nothing unless overridden. */
    public static abstract class a_3 {
        /** An ad was loaded. */
        public void a(a_2 ad) {
        }
    }
}
