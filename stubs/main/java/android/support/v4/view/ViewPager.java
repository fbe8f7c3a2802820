// Stand-in for the Android support library's ViewPager: a vertical LinearLayout whose children,
// apart from a PagerTabStrip, are the pages in order; only the current page is shown (the others
// are GONE) and a horizontal swipe moves to the next or previous page.
package android.support.v4.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class ViewPager extends LinearLayout {

    private PagerAdapter adapter;
    private int currentItem;
    private PagerTabStrip tabStrip;

    // Swipe tracking.
    private final int touchSlop;
    private final int minSwipeDistance;
    private float downX;
    private float downY;
    private boolean swiping;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minSwipeDistance = Math.max(touchSlop,
                (int) (48 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            // Every page is made at once here, where the support library's ViewPager makes only
            // the current page and, by default, one on each side, making more as the user moves.
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.instantiateItem(this, i);
            }
            adapter.finishUpdate(this);
        }
        updatePages();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * The page switches at once with no animation, unlike the support library's ViewPager, which
     * scrolls smoothly to it once laid out.
     */
    public void setCurrentItem(int item) {
        int count = adapter == null ? 0 : adapter.getCount();
        currentItem = Math.max(0, Math.min(item, count - 1));
        updatePages();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    // Shows the current page, hides the others and tells the strip.
    private void updatePages() {
        int page = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PagerTabStrip) {
                continue;
            }
            int visibility = page == currentItem ? VISIBLE : GONE;
            if (child.getVisibility() != visibility) {
                child.setVisibility(visibility);
            }
            page++;
        }
        if (tabStrip != null) {
            tabStrip.update(adapter, currentItem);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof PagerTabStrip) {
            tabStrip = (PagerTabStrip) child;
        }
        updatePages();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == tabStrip) {
            tabStrip = null;
        }
        updatePages();
    }

    // ---- the current page survives the activity being re-created ----

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putInt("currentItem", currentItem);
        return state;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        setCurrentItem(bundle.getInt("currentItem"));
    }

    // ---- swiping: the gesture is taken from the children once it is clearly horizontal ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                break;
            default:
                break;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // A page turns only on release, after the minimum distance; the support library's
                // pager also follows the finger and turns on a fast fling.
                if (Math.abs(dx) >= minSwipeDistance
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    // Finger to the left shows the next page, to the right the previous one.
                    setCurrentItem(dx < 0 ? currentItem + 1 : currentItem - 1);
                }
                swiping = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                return true;
            default:
                return true;
        }
    }
}
