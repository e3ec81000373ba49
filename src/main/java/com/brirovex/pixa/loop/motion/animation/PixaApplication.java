package com.brirovex.pixa.loop.motion.animation;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Creates the app-open ad manager and hands it the activity callbacks and the process start.
 */
public class PixaApplication extends Application {

    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager();
        registerActivityLifecycleCallbacks(appOpenManager);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appOpenManager);
    }
}
