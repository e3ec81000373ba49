// Stand-in for Firebase Remote Config's task that applies settings.
package c.i.d.y;

import java.util.concurrent.Callable;

public class d_2 implements Callable<Void> {
    public final f_2 config;
    public final k settings;

    public d_2(f_2 config, k settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.minimumFetchInterval = settings.a;
        return null;
    }
}
