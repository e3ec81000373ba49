// Stand-in for the mobile ads SDK's adapter status (no adapters here).
package c.i.b.b.a.y;

public interface a_2 {
    /** Description. */
    String W();

    /** Latency in ms. */
    int X();
}
