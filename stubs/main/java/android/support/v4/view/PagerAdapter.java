// Stand-in for the Android support library's PagerAdapter: the pages of a ViewPager, their
// count and titles, and the hooks the pager calls to make the pages.
package android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    // Called by the pager for each page when the adapter is set; a subclass makes the page
    // there (FragmentPagerAdapter adds the page's fragment to the pager).
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns null; the support library throws instead.
        return null;
    }

    // Called by the pager once all pages were asked for.
    public void finishUpdate(ViewGroup container) {
    }
}
