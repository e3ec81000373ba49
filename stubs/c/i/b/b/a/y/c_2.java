// Stand-in for the mobile ads SDK's initialization-complete listener.
package c.i.b.b.a.y;

public interface c_2 {
    void a(b_2 status);
}
