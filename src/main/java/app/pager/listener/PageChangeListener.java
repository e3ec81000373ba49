package app.pager.listener;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager's page transformer; it leaves each page as it is.
 */
public class PageChangeListener implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
    }
}
