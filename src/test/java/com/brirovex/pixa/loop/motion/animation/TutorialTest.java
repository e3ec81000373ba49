/*
 * Checks the tutorial's first-run flow end to end. Opening the editor starts the tutorial, and
 * started() picks its intent out of the started-activity queue. That intent builds the activity,
 * which the test walks through six slides with next and back until OK finishes it and stores the
 * seen flag. A second instance built without the intent is then checked for skip and back, and a
 * second editor run must start no tutorial.
 */
package com.brirovex.pixa.loop.motion.animation;

import static com.brirovex.pixa.loop.motion.animation.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@RunWith(PixaTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialTest {

    /** First run: the editor opens the tutorial; next walks the six slides, OK stores the seen flag; not opened after. */
    @Test
    public void tutorial() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor(photo("p.png", 64, 48));
        Intent open = started();
        assertNotNull(open);
        TutorialSlideActivity t = Robolectric.buildActivity(TutorialSlideActivity.class, open).setup().get();
        assertEquals(6, t.pager.getAdapter().getCount());
        assertEquals(6, ((LinearLayout) t.findViewById(R.id.layoutDots)).getChildCount());
        assertEquals(View.INVISIBLE, t.findViewById(R.id.pularTutorial).getVisibility());
        TextView next = t.findViewById(R.id.proximoTutorial);
        // Five clicks move from slide 0 to slide 5, the last, checking the index after each.
        for (int i = 1; i < 6; i++) {
            next.performClick();
            idle();
            assertEquals(i, t.pager.getCurrentItem());
        }
        assertEquals(t.getString(R.string.slide_tutorial_ok), next.getText().toString());
        // Back on the last slide (5) steps to slide 4 instead of closing.
        t.onBackPressed();
        assertEquals(4, t.pager.getCurrentItem());
        // From slide 4 the first click only reaches the last slide; the second hits OK, which
        // finishes the activity.
        next.performClick();
        assertFalse(t.isFinishing());
        next.performClick();
        assertTrue(t.isFinishing());
        assertTrue(app().getSharedPreferences(t.getString(R.string.preference_file_key), 0).getBoolean("visualizouTutorial", false));

        // Built without the editor's intent, the skip button shows, unlike the first run.
        t = Robolectric.buildActivity(TutorialSlideActivity.class).setup().get();
        assertEquals(View.VISIBLE, t.findViewById(R.id.pularTutorial).getVisibility());
        // Back on slide 0 stays put and does not finish.
        t.onBackPressed();
        assertEquals(0, t.pager.getCurrentItem());
        assertFalse(t.isFinishing());
        t.findViewById(R.id.pularTutorial).performClick();
        assertTrue(t.isFinishing());

        editor(photo("q.png", 64, 48));
        assertNull(started());
    }

    /** The tutorial's intent among all activities started so far, or null. */
    private static Intent started() {
        Intent i, found = null;
        // Drains the whole queue, so the last matching intent wins and later calls see only newer
        // starts.
        while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(TutorialSlideActivity.class.getName())) {
                found = i;
            }
        }
        return found;
    }
}
