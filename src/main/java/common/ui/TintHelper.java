/*
 * Sets a TextView's text colour from a colour resource id, resolved through the given Context.
 */
package common.ui;

import android.content.Context;
import android.widget.TextView;

/** Colours the tool labels. */
public class TintHelper {
    public static void applyColor(Context context, int colorRes, TextView view) {
        view.setTextColor(context.getColor(colorRes));
    }
}
