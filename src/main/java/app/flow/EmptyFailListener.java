/*
 * Ad listener whose j(int) override does nothing; the activity argument is ignored.
 */
package app.flow;

import com.brirovex.pixa.loop.motion.animation.PickImageActivity;

public class EmptyFailListener extends c.i.b.b.a.c_2
{


    public EmptyFailListener(PickImageActivity activity)
    {
    }


    @Override
    public void j(int i)
    {

    }
}
