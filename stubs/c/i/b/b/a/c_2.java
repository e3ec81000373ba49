// Stand-in for the mobile ads SDK's ad listener (no ads are served here).
package c.i.b.b.a;

/** Ad events; each does nothing unless overridden. */
public abstract class c_2 {
    /** The ad was closed. */
    public void h() {
    }

    /** The ad failed to load with the given error code. */
    public void j(int code) {
    }

    /** The ad was clicked. */
    public void A() {
    }
}
