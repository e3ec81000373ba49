/*
 * Tests of the launch flow: the splash delay, its remote flag, an interstitial, then the home
 * screen; and the app-open ad across background and foreground. splash(), next() and background()
 * are shared helpers. Static state is touched: hn2.instance, the AdManager singleton,
 * AppOpenManager.isShowingAd and the "mypref" preferences.
 */
package com.brirovex.pixa.loop.motion.animation;

import static com.brirovex.pixa.loop.motion.animation.Fixture.app;
import static com.brirovex.pixa.loop.motion.animation.Fixture.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import app.flow.AdManager;
import app.flow.AppOpenHolder;
import c.i.b.b.a.y.b_2;
import c.i.b.b.g.a.hn2;
import c.i.b.b.g.a.xf2;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(PixaTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Robolectric removes each started intent it returns, so successive calls walk through the
     * started activities.
     */
    static String next(SplashActivity s) {
        Intent i = shadowOf(s).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The splash, idled, then its 8 s launch run alone: whatever it posts is still queued. */
    static SplashActivity splash() {
        // Uptime is the clock Robolectric advances when it runs delayed tasks on the paused main
        // looper.
        long t0 = SystemClock.uptimeMillis();
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // Nothing has started after idling, so the launch is still waiting on a delay.
        assertNull(next(s));
        // Running the one queued task moves the clock to its due time. Reaching t0 + 8000 proves
        // it was posted at least 8 s ahead.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(SystemClock.uptimeMillis() >= t0 + 8000);
        return s;
    }

    /** No remote_config.json: "fail" toast, default flag on, interstitial shown, home after dismissal; flag off: home at once. */
    @Test
    public void splashThenHome() throws Exception {
        assertTrue(app() instanceof PixaApplication);
        // Set before the splash starts, so its startup logging reads this object.
        hn2.instance = new hn2() { // the SDK reports one adapter
            @Override public b_2 a() {
                b_2 b = new b_2();
                b.adapters.put("A", new c.i.b.b.a.y.a_2() {
                    public String W() { return "ready"; }
                    public int X() { return 5; }
                });
                return b;
            }
        };
        SplashActivity s = splash();
        // The log line combines the map key with the two overridden return values.
        assertEquals("Adapter name: A, Description: ready, Latency: 5", ShadowLog.getLogsForTag("MyApp").get(0).msg);
        // No remote_config.json exists yet, so the fetch toasts "fail".
        assertEquals("fail", ShadowToast.getTextOfLatestToast());
        assertTrue(s.enabled);
        assertFalse(AdManager.getInstance().interstitial.a()); // shown
        assertNull(next(s));
        idle(); // dismissed: DoneListener opens home
        assertEquals(PickImageActivity.class.getName(), next(s));
        assertTrue(s.isFinishing());

        // A second run with the flag turned off.
        Files.write(new File(app().getFilesDir(), "remote_config.json").toPath(), "{\"splash_interstitial\": false}".getBytes());
        // Cleared so the null check below refers only to this run.
        ShadowToast.reset();
        s = splash();
        assertFalse(s.enabled);
        assertNull(ShadowToast.getLatestToast());
        assertTrue(AdManager.getInstance().interstitial.a()); // not shown
        // Home starts without any extra idling.
        assertEquals(PickImageActivity.class.getName(), next(s));
    }

    /** The first start loads the app-open ad; a later start shows it once and loads the next; purchased: none. */
    @Test
    public void appOpenAdOnLaterStart() {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        AppOpenManager m = ((PixaApplication) app()).appOpenManager;
        xf2 ad = (xf2) m.appOpenAd;
        assertNotNull(ad);
        background(c);
        // After the first backgrounding, ad.b.b is still null.
        assertNull(ad.b.b); // not shown yet
        // Coming back to the foreground sets ad.b.b to an AppOpenHolder bound to the manager.
        c.restart();
        AppOpenHolder h = (AppOpenHolder) ad.b.b;
        assertSame(m, h.manager);
        List<Boolean> seen = new ArrayList<>();
        // The wrapper forwards each call to the holder, then records isShowingAd. [true, false]
        // means the flag is set during display and cleared after.
        ad.b.b = new c.i.b.b.a.m() {
            @Override public void c() { h.c(); seen.add(AppOpenManager.isShowingAd); }
            @Override public void a() { h.a(); seen.add(AppOpenManager.isShowingAd); }
        };
        idle();
        assertEquals(List.of(true, false), seen);
        xf2 ad2 = (xf2) m.appOpenAd;
        assertNotNull(ad2);
        // A new ad object is loaded once the first one has been used.
        assertNotSame(ad, ad2);
        assertNull(ad2.b.b);

        // commit writes synchronously, so the flag is set before the next start.
        app().getSharedPreferences("mypref", 0).edit().putBoolean("isPurchased", true).commit();
        background(c);
        c.restart();
        idle();
        assertNull(ad2.b.b);
        // Purchased: nothing is shown and no new ad is loaded.
        assertSame(ad2, m.appOpenAd);
        // Three starts: the first setup and the two restarts.
        assertEquals(3, ShadowLog.getLogsForTag("AppOpenManager").stream().filter(l -> l.msg.equals("onStart")).count());
    }

    static void background(ActivityController<?> c) {
        c.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // ProcessLifecycleOwner's ON_STOP
    }
}
