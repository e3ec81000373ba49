package com.brirovex.pixa.loop.motion.animation;

import b.p.d_2;
import b.p.e_2;
import b.p.i;
import b.p.n;

/**
 * Forwards lifecycle events to AppOpenManager; only ON_START is handled and catch-all dispatches
 * are ignored.
 */
public class AppOpenManager_LifecycleAdapter implements d_2 {
    public final AppOpenManager appOpenManager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void a(i owner, e_2.a_2 event, boolean onAny, n logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == e_2.a_2.ON_START) {
            if (hasLogger) {
                // Skip the call if onStart was already dispatched for this event
                Integer previous = logger.a.get("onStart");
                // Bit 1 of the per-method mask marks onStart as called, e.g. a stored 0 becomes 1
                // and a second dispatch then returns early.
                int mask = previous != null ? previous : 0;
                boolean alreadyCalled = (mask & 1) != 0;
                logger.a.put("onStart", mask | 1);
                if (alreadyCalled) {
                    return;
                }
            }
            appOpenManager.onStart();
        }
    }
}
