package com.brirovex.pixa.loop.motion.animation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * RobolectricTestRunner that starts the app the way Android does, once per test:
 *
 * 1. The manifest's content providers (FileProvider, the lifecycle-process initializer, ...) are created
 *    before Application.onCreate(). Robolectric 4.18.1 has the switch for this
 *    (AndroidTestEnvironment.setInstallContentProviders) but leaves it off: otherwise a manifest provider is
 *    only created lazily, on first ContentResolver access, and ProcessLifecycleOwner never attaches.
 * 2. Robolectric reuses a sandbox's classes, and so their static fields, across tests (each test gets a new
 *    Application and new data dirs). Process-wide androidx singletons are reset here so that nothing from
 *    the previous test's Application leaks into the next one.
 *
 * Uses Robolectric and androidx internals (private fields): re-check when upgrading either.
 */
public class PixaTestRunner extends RobolectricTestRunner {

    public PixaTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader cl = sandbox.getRobolectricClassLoader();
        resetAndroidxSingletons(cl);
        resetAppSingletons(cl);
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /** The app and its stand-ins keep singletons in static fields: each test starts without them. */
    private static final String[] APP_STATICS = {
        "app.flow.AdManager.instance", "app.mask.tool.MaskTool.instance", "app.mask.tool.HistoryManager.instance",
        "app.mask.tool.MotionPlayer.instance", "app.storage.ProjectDatabase.instance", "app.mask.tool.AppDialogs.dialog",
        "com.brirovex.pixa.loop.motion.animation.PickImageActivity.imagePreview",
        "c.i.d.y.f_2.instance", "c.i.b.b.g.a.hn2.instance",
    };

    private static void resetAppSingletons(ClassLoader cl) throws Exception {
        for (String name : APP_STATICS) {
            int dot = name.lastIndexOf('.');
            field(cl.loadClass(name.substring(0, dot)), name.substring(dot + 1)).set(null, null);
        }
        field(cl.loadClass("com.brirovex.pixa.loop.motion.animation.AppOpenManager"), "isShowingAd").setBoolean(null, false);
        field(cl.loadClass("com.brirovex.pixa.loop.motion.animation.PickImageActivity"), "isPremium").setBoolean(null, false);
    }

    private static void resetAndroidxSingletons(ClassLoader cl) throws Exception {
        // androidx.startup (lifecycle-process >= 2.4): a stale AppInitializer skips the initializers.
        Class<?> appInitializer = load(cl, "androidx.startup.AppInitializer");
        if (appInitializer != null) {
            field(appInitializer, "sInstance").set(null, null);
        }
        // FileProvider caches each authority's roots, i.e. the previous test's data dir.
        Class<?> fileProvider = load(cl, "androidx.core.content.FileProvider");
        if (fileProvider != null) {
            ((Map<?, ?>) field(fileProvider, "sCache").get(null)).clear();
        }
        // LifecycleDispatcher registers its activity callbacks on the first Application only.
        Class<?> dispatcher = load(cl, "androidx.lifecycle.LifecycleDispatcher");
        if (dispatcher != null) {
            ((AtomicBoolean) field(dispatcher, "initialized", "sInitialized").get(null)).set(false);
        }
        // ProcessLifecycleOwner: started/resumed counters, pending ON_PAUSE/ON_STOP and the previous
        // Applications' observers would carry over. Give it a fresh registry and counters.
        Class<?> plo = load(cl, "androidx.lifecycle.ProcessLifecycleOwner");
        if (plo != null) {
            Object owner = plo.getMethod("get").invoke(null);
            field(plo, "startedCounter", "mStartedCounter").setInt(owner, 0);
            field(plo, "resumedCounter", "mResumedCounter").setInt(owner, 0);
            field(plo, "pauseSent", "mPauseSent").setBoolean(owner, true);
            field(plo, "stopSent", "mStopSent").setBoolean(owner, true);
            Class<?> lifecycleOwner = cl.loadClass("androidx.lifecycle.LifecycleOwner");
            Object registry = cl.loadClass("androidx.lifecycle.LifecycleRegistry")
                    .getConstructor(lifecycleOwner).newInstance(owner);
            field(plo, "registry", "mRegistry").set(owner, registry);
        }
    }

    private static Class<?> load(ClassLoader cl, String name) {
        try {
            return cl.loadClass(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Field field(Class<?> c, String... names) throws NoSuchFieldException {
        for (String n : names) {
            try {
                Field f = c.getDeclaredField(n);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // try the next name (field names differ between library versions)
            }
        }
        throw new NoSuchFieldException(c.getName() + "." + String.join("|", names));
    }
}
