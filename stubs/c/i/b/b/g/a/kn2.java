// Stand-in for the mobile ads SDK's init-done callback: marks the start done and reports to the queued listeners once.
package c.i.b.b.g.a;

import android.content.Context;

import c.i.b.b.a.y.c_2;

import java.util.ArrayList;
import java.util.List;

public class kn2 implements Runnable {
    public final hn2 manager;

    public kn2(hn2 manager, Context context) {
        this.manager = manager;
    }

    @Override
    public void run() {
        List<c_2> queued;
        synchronized (manager.b) {
            manager.d = false;
            manager.e = true;
            queued = new ArrayList<>(manager.a);
            manager.a.clear();
        }
        for (c_2 listener : queued) {
            listener.a(manager.a());
        }
    }
}
