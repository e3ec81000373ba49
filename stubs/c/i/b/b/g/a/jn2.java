// Stand-in for the mobile ads SDK's task that reports the init status to one listener.
package c.i.b.b.g.a;

import c.i.b.b.a.y.c_2;

public class jn2 implements Runnable {
    public final hn2 manager;
    public final c_2 listener;

    public jn2(hn2 manager, c_2 listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(manager.a());
    }
}
