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

}
