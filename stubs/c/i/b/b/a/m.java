// Stand-in for the mobile ads SDK's full-screen content callback (no ads are served here).
package c.i.b.b.a;

/** Full-screen ad events; each does nothing unless overridden. */
public abstract class m {
    /** The ad was dismissed. */
    public void a() {
    }

    /** The ad was shown. */
    public void c() {
    }
}
