// Stand-in for the mobile ads SDK's remote ad loader (no network): a load hands a blank app-open ad to the callback at once.
package c.i.b.b.g.a;

import android.os.RemoteException;

public class kl2 {
    public vf2 callback;

    /** Whether a load is in progress; loads end at once. */
    public boolean z() throws RemoteException {
        return false;
    }

    /** Sets the orientation; the blank ad has one layout. */
    public void y3(dk2 orientation) throws RemoteException {
    }

    public void r3(vf2 callback) throws RemoteException {
        this.callback = callback;
    }

    /** Loads: hands a new ad to the load callback. */
    public void G2(wj2 request) throws RemoteException {
        callback.a.a(new xf2());
    }
}
