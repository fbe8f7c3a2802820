// Stand-in for the Android support library's FragmentPagerAdapter: adds one fragment per page,
// in page order, to the ViewPager (the pager's id is the fragments' container id).
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings("deprecation")
public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager manager;
    private FragmentTransaction pending;

    public FragmentPagerAdapter(FragmentManager fm) {
        manager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("A ViewPager with a FragmentPagerAdapter needs an id");
        }
        // A page fragment the framework restored (activity re-created) is kept as it is.
        String tag = "pager:" + container.getId() + ":" + position;
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            if (pending == null) {
                pending = manager.beginTransaction();
            }
            pending.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (pending == null) {
            return;
        }
        // A plain commit throws once the activity has saved its state, unlike the support adapter,
        // which commits allowing state loss.
        pending.commit();
        pending = null;
        try {
            // Runs the transaction now when the framework allows it; otherwise it runs later
            // on the main looper, as any commit does.
            manager.framework().executePendingTransactions();
        } catch (IllegalStateException busy) {
            // Already inside a transaction (or not on the main thread): leave it queued.
        }
    }
}
