package app.flow;

import android.os.AsyncTask;

import com.brirovex.pixa.loop.motion.animation.MainActivity;

/**
 * Runs the activity's processor on its input off the main thread.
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
        activity.processor.process(activity.input);
        return null;
    }
}
