/*
 * Keeps one shared interstitial and cycles it through load, show and reload. init stores the
 * context, builds the interstitial with a unit id, attaches a callback and starts the first load;
 * loadAd reads preferences through that context. show displays the ad when interstitial.a() is
 * true and keeps the caller's DoneListener for the callback's h(); otherwise it reloads and calls
 * the listener at once. Both h() and j() lead back to loadAd.
 */
package app.flow;

import android.content.Context;
import android.os.RemoteException;

import c.i.b.b.g.a.dn2;
import c.i.b.b.g.a.en2;
import c.i.b.b.g.a.in2;
import c.i.b.b.g.a.kl2;

import java.util.Objects;

public class AdManager
{
    public static AdManager instance = null;
    public Context context;
    public c.i.b.b.a.n interstitial;
    /**
     * Set by j() so only the first j() after a show triggers a reload; show clears it again.
     */
    public boolean adFailed;

    public final void loadAd()
    {
        if (interstitial != null && !interstitial.a())
        {
            in2 remote = interstitial.a;
            Objects.requireNonNull(remote);
            boolean loaded;
            try
            {
                kl2 response = remote.e;
                if (response != null)
                {
                    loaded = response.z();
                }
                else
                {
                    loaded = false;
                }
            }
            catch (RemoteException e)
            {
                c.i.b.b.b.a_2.O2("#007 Could not call remote method.", e);
                loaded = false;
            }

            // A request goes out only when nothing is reported loaded and isPurchased in myadspro
            // is false; a RemoteException counts as not loaded.
            if (loaded == false && context.getSharedPreferences("myadspro", Context.MODE_PRIVATE).getBoolean("isPurchased", false) == false)
            {
                dn2 builder = new dn2();
                builder.d.add("YOUR_TEST_DEVICE_ID");
                en2 adRequest = new en2(builder);

                interstitial.a.b(adRequest);
            }
        }
    }

    public DoneListener listener;

    public void show(DoneListener listener)
    {
        if (interstitial != null && interstitial.a())
        {
            adFailed = false;
            this.listener = listener;
            interstitial.f();
        }
        else
        {
            loadAd();
            // No ad is shown, so the caller's flow continues immediately.
            listener.onDone();
        }
    }

    public static AdManager getInstance()
    {
        if (instance == null)
        {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(Context context)
    {
        this.context = context;
        interstitial = new c.i.b.b.a.n(context);
        interstitial.d("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitial.c(new c.i.b.b.a.c_2()
        {
            @Override
            public void h()
            {
                if (listener != null)
                {
                    listener.onDone();
                }
                loadAd();
            }

            @Override
            public void j(int i)
            {
                if (!adFailed)
                {
                    adFailed = true;
                    loadAd();
                }
            }

            @Override
            public void A()
            {

            }
        });
        loadAd();
    }
}
