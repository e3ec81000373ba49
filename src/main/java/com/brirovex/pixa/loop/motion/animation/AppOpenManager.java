/*
 * Loads and shows a full-screen app-open ad when the app comes to the foreground, unless the user
 * has bought the purchase recorded in the "mypref" preferences. The activity lifecycle callbacks
 * keep currentActivity pointing at the activity that most recently reported an event. onStart, run
 * through the generated lifecycle adapter on ON_START, needs that activity both to read
 * preferences and to show the ad. When no ad is ready, onStart calls loadAd, and the load callback
 * stores the result in appOpenAd for the next start.
 */
package com.brirovex.pixa.loop.motion.animation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import app.flow.AppOpenHolder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import c.i.b.b.a.f_2;
import c.i.b.b.a.v.a_2;
import c.i.b.b.g.a.bb;
import c.i.b.b.g.a.dk2;
import c.i.b.b.g.a.en2;
import c.i.b.b.g.a.ik2;
import c.i.b.b.g.a.kl2;
import c.i.b.b.g.a.nk2;
import c.i.b.b.g.a.tk2;
import c.i.b.b.g.a.vf2;
import c.i.b.b.g.a.wj2;
import c.i.b.b.g.a.xf2;
import c.i.b.b.g.a.yj2;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public SharedPreferences prefs ;

    /**
     * Static, so the flag is shared by every instance. onStart only shows an ad while it is false.
     */
    public static boolean isShowingAd = false;

    /**
     * Stays null until the load callback delivers an ad. While it is non-null, loadAd does
     * nothing.
     */
    public a_2 appOpenAd;
    public a_2.a_3 loadCallback;
    /**
     * Set by each lifecycle callback and cleared on destroy. loadAd and onStart use it as the
     * context.
     */
    public Activity currentActivity;
    public f_2 adRequest;

    public AppOpenManager() {

    }

    public void loadAd() {
        // Skips a second request while an earlier ad is still held, so two ads are never loaded at
        // once.
        if (appOpenAd != null) {
            return;
        }
        loadCallback =
                new a_2.a_3() {
                    @Override
                    public void a(a_2 ad) {
                        // The loaded ad is kept for the next start.
                        appOpenAd = ad;
                    }
                };
        f_2.a_2 builder=new f_2.a_2();
        adRequest = new f_2(builder);
        a_2.a_3 callback = loadCallback;
        // Loads the app-open ad through the ad SDK's remote ad manager, with the current activity
        // as context
        c.i.b.b.b.a_2.p(currentActivity, "Context cannot be null.");
        c.i.b.b.b.a_2.p("ca-app-pub-0000000000000000/0000000000", "adUnitId cannot be null.");
        c.i.b.b.b.a_2.p(adRequest, "AdRequest cannot be null.");
        en2 requestData = adRequest.a;
        bb helper = new bb();
        try {
            yj2 config = yj2.w();
            ik2 factory = tk2.j.b;
            // Builds the remote loader with the current activity as context and casts it to kl2,
            // so the three calls below can configure it and start it.
            kl2 loader = (kl2) new nk2(factory, currentActivity, config, "ca-app-pub-0000000000000000/0000000000", helper).b(currentActivity, false);
            loader.y3(new dk2(1));
            // Registers the load callback, so a successful load reaches a_3.a and sets appOpenAd.
            loader.r3(new vf2(callback, "ca-app-pub-0000000000000000/0000000000"));
            // Starts the request, built from the activity and the request data taken from
            // adRequest.
            loader.G2(wj2.a(currentActivity, requestData));
        } catch (RemoteException remoteException) {
            c.i.b.b.b.a_2.O2("#007 Could not call remote method.", remoteException);
        }

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Dereferences currentActivity, so onStart relies on an activity callback having set it
        // first.
        prefs=this.currentActivity.getSharedPreferences("mypref",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=prefs.edit();
        // A missing key reads as false, so users with no record see ads.
        Boolean isPurchased=prefs.getBoolean("isPurchased",false);
        if(!isPurchased) {
            // Shows the ad only when one is loaded and no ad is already showing. Otherwise it
            // requests a new ad for a later start.
            if (!isShowingAd && appOpenAd != null) {
                Log.d("AppOpenManager", "Will show ad.");
                AppOpenHolder appOpenHolder = new AppOpenHolder(this);
                Activity currentActivity=this.currentActivity;
                xf2 ad=(xf2) appOpenAd;
                // Hands this manager to AppOpenHolder by storing the holder in the ad's b object
                // before the show call.
                ad.b.b = appOpenHolder;
                if (currentActivity == null) {
                    c.i.b.b.b.a_2.V2("The activity for show is null, will proceed with show using the context provided when loading the ad.");
                }
                try {
                    ad.a.K3(new c.i.b.b.e.b_2<>(currentActivity), ad.b);
                } catch (RemoteException remoteException) {
                    c.i.b.b.b.a_2.O2("#007 Could not call remote method.", remoteException);
                }
            } else {

                Log.d("AppOpenManager", "Can not show ad.");
                loadAd();
            }
        }
        Log.d("AppOpenManager","onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        currentActivity=activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity=activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity=activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        currentActivity=activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        currentActivity=activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        currentActivity=activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference for any destroyed activity, even if another activity reported an
        // event more recently.
        currentActivity=null;
    }



}
