// Stand-in for the mobile ads SDK's settings service (no network): initialize completes at once.
package c.i.b.b.g.a;

import android.os.RemoteException;

import c.i.b.b.e.b_2;

public class em2 {
    public hn2.a_2 statusListener;
    public bb adapters;
    public boolean ready;
    public Runnable pending;

    public void D0(hn2.a_2 listener) throws RemoteException {
        statusListener = listener;
    }

    public void A4(bb adapters) throws RemoteException {
        this.adapters = adapters;
    }

    public void initialize() throws RemoteException {
        ready = true;
        if (pending != null) {
            nk.b.post(pending);
        }
    }

    /** Runs the wrapped callback on the main thread once initialization is done. */
    public void l6(String appId, b_2<kn2> callback) throws RemoteException {
        pending = callback.a;
        if (ready) {
            nk.b.post(pending);
        }
    }
}
