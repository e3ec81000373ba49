/*
 * Shows a full-screen splash layout, starts ad setup through AdManager and the hn2 manager, sets a
 * Firebase Analytics user property, applies settings and XML defaults to the f_2 instance and
 * calls its b(0), then posts a SplashRunnable to run eight seconds later. Two callbacks receive
 * this activity: SplashAdListener when the task from b(0) completes, and SplashRunnable when the
 * delay ends. onDestroy removes the pending SplashRunnable, so it runs only if the activity lasts
 * the full delay.
 */
package com.brirovex.pixa.loop.motion.animation;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import app.flow.AdManager;
import app.flow.SplashAdListener;
import app.flow.SplashRunnable;
import c.i.b.b.a.y.a_2;
import c.i.b.b.a.y.b_2;
import c.i.b.b.a.y.c_2;
import c.i.b.b.g.a.bb;
import c.i.b.b.g.a.em2;
import c.i.b.b.g.a.hn2;
import c.i.b.b.g.a.jn2;
import c.i.b.b.g.a.kn2;
import c.i.b.b.g.a.l0;
import c.i.b.b.g.a.mn2;
import c.i.b.b.g.a.nk;
import c.i.b.b.g.a.tk2;
import c.i.b.b.g.a.ua;
import c.i.b.b.g.a.y;
import c.i.d.y.d_2;
import c.i.d.y.f_2;
import c.i.d.y.k;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;
import java.util.Objects;

public class SplashActivity extends Activity {
    public boolean enabled = true;
    public FirebaseAnalytics analytics;
    public f_2 remoteConfig;
    /**
     * Kept as fields so onDestroy can remove the very runnable that onCreate posted on this
     * handler.
     */
    public Runnable delayedLaunch;
    public Handler handler;
    public SharedPreferences prefs;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView (R.layout.activity_splash);

        AdManager.getInstance ().init (this);

        c_2 initializationListener =
                new c_2 () {
                    @Override
                    public void a (b_2 initializationStatus) {
                        // Logs one line per entry of the map returned by a(), under the tag MyApp,
                        // with the key and two values read from its status.
                        Map<String, a_2> statusMap = initializationStatus.a ();
                        for (String adapterClass : statusMap.keySet ()) {
                            a_2 status = statusMap.get (adapterClass);
                            Log.d ("MyApp", String.format ("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.W (), status.X ()));
                        }
                    }
                };
        // Mobile Ads SDK initialization: queue the listener, report at once if already done, else start it
        hn2 manager = hn2.e ();
        // The reads of d and e and the write of d all happen while holding the lock on manager.b,
        // so two callers in this code cannot both reach the setup branch.
        synchronized (manager.b) {
            if (manager.d) {
                hn2.e ().a.add (initializationListener);
            } else if (manager.e) {
                initializationListener.a (manager.a ());
            } else {
                // d is set before any setup call, so a caller that takes the lock later goes to
                // the first branch and only adds its listener instead of starting setup again.
                manager.d = true;
                hn2.e ().a.add (initializationListener);
                try {
                    if (ua.b == null) {
                        ua.b = new ua ();
                    }
                    ua.b.a (this, null);
                    manager.d (this);
                    manager.c_4.D0 (manager.new a_2 (null));
                    manager.c_4.A4 (new bb ());
                    manager.c_4.initialize ();
                    em2 service = manager.c_4;
                    kn2 callback = new kn2 (manager, this);
                    service.l6 (null, new c.i.b.b.e.b_2<> (callback));
                    Objects.requireNonNull (manager.g);
                    Objects.requireNonNull (manager.g);
                    l0.a (this);
                    y<Boolean> flag = l0.R2;
                    if (!tk2.j.f.a (flag).booleanValue () && !manager.b ().endsWith ("0")) {
                        c.i.b.b.b.a_2.T2 ("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        manager.h = new mn2 (manager);
                        nk.b.post (new jn2 (manager, initializationListener));
                    }
                } catch (RemoteException e) {
                    // A RemoteException from any setup call is logged and onCreate carries on, so
                    // preferences, analytics, config and the delayed launch below are still set
                    // up.
                    c.i.b.b.b.a_2.H2 ("MobileAdsSettingManager initialization failed", e);
                }
            }
        }
        prefs = getSharedPreferences ("myadspro", MODE_PRIVATE);
        SharedPreferences.Editor editSplash = prefs.edit ();

        analytics = FirebaseAnalytics.getInstance (this);
        analytics.setUserProperty ("Splash_Screen", "Splash Screen");

        remoteConfig = f_2.d ();
        final k configSetting = new k.b_2 ().b (3600).a ();
        c.i.b.b.b.a_2.d (remoteConfig.c_4, new d_2 (remoteConfig, configSetting));
        remoteConfig.e (R.xml.remote_config_defaults);
        remoteConfig = f_2.d ();

        // SplashAdListener gets this activity and runs once the task returned by b(0) completes,
        // whether that task succeeded or failed.
        remoteConfig.b (0).addOnCompleteListener (
                new SplashAdListener (this));

        handler = new Handler ();
        delayedLaunch = new SplashRunnable (this);
        // 8000 ms means SplashRunnable runs eight seconds after onCreate on this handler's thread,
        // unless onDestroy removes it first.
        handler.postDelayed (delayedLaunch, 8000);
    }

    @Override
    public void onDestroy () {
        // A splash left before the delay ends does not open the next screen.
        handler.removeCallbacks (delayedLaunch);
        super.onDestroy ();
    }
}
