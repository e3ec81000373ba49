// Stand-in for the mobile ads SDK's interstitial loader (no network): a load succeeds at once.
package c.i.b.b.g.a;

public class in2 {
    /** The remote loader; never set here. */
    public kl2 e;
    public boolean loaded;

    /** Loads a blank test ad at once. */
    public void b(en2 request) {
        loaded = true;
    }
}
