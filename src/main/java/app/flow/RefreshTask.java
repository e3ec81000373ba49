package app.flow;

import android.os.AsyncTask;

import com.brirovex.pixa.loop.motion.animation.MainActivity;

/**
 * Stores the open project, with its new mask, off the main thread.
 */
public class RefreshTask extends AsyncTask
{
    public final MainActivity activity;


    public RefreshTask(MainActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public Object doInBackground(Object[] params)
    {
        activity.project.store(activity.database);
        return null;
    }
}
