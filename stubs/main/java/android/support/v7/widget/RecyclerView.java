// Stand-in for the Android support library's RecyclerView: one row view per adapter item,
// stacked vertically and scrolled vertically when taller than the view. Rows are made afresh
// (onCreateViewHolder, then onBindViewHolder) when the adapter is set and on each notify; no
// recycling, no animations. Touches go first to the item-touch listeners.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;

    private Adapter<?> adapter;
    private final List<ViewHolder> rows = new ArrayList<ViewHolder>();
    // Set when the rows must be made again at the next measure.
    private boolean rowsDirty;

    private final List<OnItemTouchListener> itemTouchListeners =
            new ArrayList<OnItemTouchListener>();
    // The listener that took the current gesture.
    private OnItemTouchListener activeListener;

    // Scrolling: rows are laid out scrollOffset pixels higher (the view's own scrollY stays 0).
    private int scrollOffset;
    private int rowsHeight;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // Nothing to do: rows are measured every time anyway.
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    // Nothing to do: rows are always stacked vertically, the only layout the app uses.
    public void setLayoutManager(LayoutManager layout) {
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.recyclerViews.add(this);
        }
        scrollOffset = 0;
        dataChanged();
    }

    @SuppressWarnings("rawtypes")
    public Adapter getAdapter() {
        return adapter;
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        itemTouchListeners.add(listener);
    }

    // The row under (x, y), in this view's coordinates; rows' translation and the scrolling are
    // taken into account.
    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx
                    && y >= child.getTop() + ty && y <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    // The adapter position of a row view, or NO_POSITION.
    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : rows) {
            if (holder.itemView == child) {
                return holder.position;
            }
        }
        return NO_POSITION;
    }

    // ---- rows ----

    // Called on setAdapter and by the adapter's notify calls. Before the first layout the rows
    // are made at the next measure (as the real one makes them at layout time), later at once.
    void dataChanged() {
        // Rows are rebuilt right here, before the next layout; the library's RecyclerView waits
        // for its next layout pass to rebind.
        if (isLaidOut()) {
            makeRows(false);
        } else {
            rowsDirty = true;
        }
        requestLayout();
        invalidate();
    }

    private void makeRows(boolean inLayout) {
        rowsDirty = false;
        activeListener = null;
        rows.clear();
        if (inLayout) {
            removeAllViewsInLayout();
        } else {
            removeAllViews();
        }
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            ViewHolder holder = makeRow(adapter, position);
            rows.add(holder);
            LayoutParams params = rowParams(holder.itemView);
            if (inLayout) {
                addViewInLayout(holder.itemView, -1, params, true);
            } else {
                addView(holder.itemView, -1, params);
            }
        }
    }

    private <VH extends ViewHolder> ViewHolder makeRow(Adapter<VH> a, int position) {
        VH holder = a.onCreateViewHolder(this, a.getItemViewType(position));
        holder.position = position;
        a.onBindViewHolder(holder, position);
        return holder;
    }

    private LayoutParams rowParams(View row) {
        ViewGroup.LayoutParams params = row.getLayoutParams();
        if (params == null) {
            return generateDefaultLayoutParams();
        }
        return checkLayoutParams(params) ? (LayoutParams) params : generateLayoutParams(params);
    }

    // ---- measure and layout: rows one below the other ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (rowsDirty) {
            makeRows(true);
        }
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int maxWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                    horizontalPadding + lp.leftMargin + lp.rightMargin, lp.width);
            // Rows take the height they want: the list scrolls.
            int childHeightSpec = lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            maxWidth = Math.max(maxWidth,
                    child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            height += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        rowsHeight = height;
        int width = Math.max(maxWidth + horizontalPadding, getSuggestedMinimumWidth());
        height = Math.max(height + getPaddingTop() + getPaddingBottom(),
                getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        int y = getPaddingTop() - scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            y += lp.topMargin;
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight() + lp.bottomMargin;
        }
    }

    // ---- scrolling ----

    private int maxScroll() {
        return Math.max(0, rowsHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    // Scrolls the rows vertically (x is ignored), within the rows' height.
    @Override
    public void scrollBy(int x, int y) {
        int target = Math.max(0, Math.min(scrollOffset + y, maxScroll()));
        int dy = target - scrollOffset;
        if (dy == 0) {
            return;
        }
        scrollOffset = target;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(-dy);
        }
        invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Scrolls to pixel offset y, unlike the library's RecyclerView, which only logs a warning
        // and stays put.
        scrollBy(0, y - scrollOffset);
    }

    // These make canScrollVertically() and scroll bars follow the rows.
    @Override
    protected int computeVerticalScrollRange() {
        return rowsHeight;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return scrollOffset;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    // ---- touches: item-touch listeners first, then the rows, then scrolling ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            activeListener = null;
        }
        if (activeListener != null) {
            // The rest of a gesture a listener took.
            OnItemTouchListener listener = activeListener;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activeListener = null;
            }
            listener.onTouchEvent(this, e);
            return true;
        }
        OnItemTouchListener[] listeners =
                itemTouchListeners.toArray(new OnItemTouchListener[itemTouchListeners.size()]);
        for (OnItemTouchListener listener : listeners) {
            if (listener.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                if (action != MotionEvent.ACTION_UP) {
                    activeListener = listener;
                }
                cancelOwnTouch(e);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    // Tells the rows (and this view's scrolling) that the gesture was taken.
    private void cancelOwnTouch(MotionEvent e) {
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        track(e);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        track(e);
        if (dragging && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int dy = (int) (lastY - e.getY());
            scrollBy(0, dy);
            lastY -= dy;
        }
        return true;
    }

    // Follows the gesture: a vertical move past the touch slop starts a drag.
    private void track(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(e.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
    }

    private void startDragIfNeeded(float y) {
        if (!dragging && Math.abs(y - downY) > touchSlop
                && canScrollVertically(y < downY ? 1 : -1)) {
            dragging = true;
            lastY = y;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    // ---- layout params ----

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // Rows without params span the width and wrap their height.
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Rows span the width here, unlike the library's LinearLayoutManager, which wraps both
        // width and height.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    // ---- nested types ----

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> recyclerViews = new ArrayList<RecyclerView>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            notifyRecyclerViews();
        }

        // The rows are all made again, like for notifyDataSetChanged.
        public final void notifyItemRemoved(int position) {
            notifyRecyclerViews();
        }

        private void notifyRecyclerViews() {
            RecyclerView[] views = recyclerViews.toArray(new RecyclerView[recyclerViews.size()]);
            for (RecyclerView view : views) {
                view.dataChanged();
            }
        }
    }

    /**
     * Holds only itemView; the library's getAdapterPosition() and similar are absent.
     */
    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    // Places the rows; only the vertical list (LinearLayoutManager) exists.
    public abstract static class LayoutManager {
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Lacks onRequestDisallowInterceptTouchEvent, unlike the library interface, so listeners here
     * never hear of it.
     */
    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }
}
