package app.flow;

import com.brirovex.pixa.loop.motion.animation.AppOpenManager;

// Ad callback that keeps a reference to the AppOpenManager it belongs to.
public class AppOpenHolder extends c.i.b.b.a.m
{
    /**
     * The manager this callback was created for; it never changes after construction.
     */
    public final AppOpenManager manager;

    public AppOpenHolder(AppOpenManager manager)
    {
        this.manager = manager;
    }

    /**
     * While the ad shows, onStart shows no other.
     */
    @Override
    public void c()
    {
        AppOpenManager.isShowingAd = true;
    }

    /**
     * The shown ad is dropped and the next one is loaded.
     */
    @Override
    public void a()
    {
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.loadAd();
    }

}
