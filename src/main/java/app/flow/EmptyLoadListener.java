/*
 * Ad listener whose a() override does nothing; the activity argument is ignored.
 */
package app.flow;

import c.i.b.b.a.t;

import com.brirovex.pixa.loop.motion.animation.PickImageActivity;

public class EmptyLoadListener extends t.a_2
{
    public EmptyLoadListener(PickImageActivity activity)
    {
    }


    @Override
    public void a()
    {

    }
}
