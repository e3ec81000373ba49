/*
 * Sends lifecycle events to AppOpenManager. Only ON_START is forwarded, and it calls onStart. When
 * a MethodCallsLogger is supplied, it keeps onStart from running twice for the same event.
 */
package com.brirovex.pixa.loop.motion.animation;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    public final AppOpenManager appOpenManager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // A null logger means every ON_START reaches onStart with no duplicate check.
        boolean hasLogger = logger != null;
        // AppOpenManager has no ON_ANY handler, so the catch-all pass returns here. The specific
        // event comes in a separate call.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // Skip the call if onStart was already dispatched for this event
            if (hasLogger && !logger.approveCall("onStart", 1)) {
                return;
            }
            appOpenManager.onStart();
        }
    }
}
