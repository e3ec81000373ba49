package app.pager.listener;

import androidx.viewpager.widget.ViewPager;

/**
 * Implements the pager's page-change callback interface with no members of its own.
 */
public class PageChangeListener implements ViewPager.i {
}
