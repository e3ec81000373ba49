// Stand-in for the uCrop library's crop view (not served here): a plain view.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.view.View;

public class UCropView extends View {
    public UCropView(Context context) {
        super(context);
    }
}
