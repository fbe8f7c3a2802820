// Stand-in for the Android support library's PagerTabStrip: a row of the pager's page titles,
// the current one bold and underlined; a tap on a title shows that page. It must be a direct
// child of its ViewPager.
package android.support.v4.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the support library's PagerTabStrip, which builds on PagerTitleStrip and shows only the
 * current title and its neighbours, scrolling them as the page moves, this lays out one
 * equal-width title per page and never scrolls.
 */
public class PagerTabStrip extends LinearLayout {

    private final int textColor;
    private final int indicatorHeight;
    private final Paint indicatorPaint = new Paint();
    private int current = -1;

    public PagerTabStrip(Context context) {
        this(context, null);
    }

    public PagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // Titles take android:textColor when given, else dark text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.textColor});
        textColor = a.getColor(0, 0xDE000000);
        a.recycle();
        // The indicator takes the theme's accent colour.
        TypedValue accent = new TypedValue();
        boolean hasAccent =
                context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        int indicatorColor = hasAccent && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && accent.type <= TypedValue.TYPE_LAST_COLOR_INT ? accent.data : textColor;
        indicatorPaint.setColor(indicatorColor);
        indicatorHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    // Called by the pager when its adapter or current page changes.
    void update(PagerAdapter adapter, int currentItem) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (getChildCount() != count) {
            removeAllViews();
            for (int i = 0; i < count; i++) {
                addView(newTitle(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        for (int i = 0; i < count; i++) {
            TextView title = (TextView) getChildAt(i);
            CharSequence text = adapter.getPageTitle(i);
            title.setText(text == null ? "" : text);
            boolean selected = i == currentItem;
            title.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            title.setTextColor(selected ? textColor
                    : Color.argb(Color.alpha(textColor) * 6 / 10, Color.red(textColor),
                            Color.green(textColor), Color.blue(textColor)));
            title.setSelected(selected);
        }
        current = currentItem;
        invalidate();
    }

    private TextView newTitle(final int position) {
        TextView title = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(pad / 2, pad, pad / 2, pad);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap jumps straight to the tapped title's page, where the support library's
                // strip only moves one page toward the side that was tapped.
                if (getParent() instanceof ViewPager) {
                    ((ViewPager) getParent()).setCurrentItem(position);
                }
            }
        });
        return title;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Underline below the current title.
        if (current >= 0 && current < getChildCount()) {
            View title = getChildAt(current);
            canvas.drawRect(title.getLeft(), getHeight() - indicatorHeight, title.getRight(),
                    getHeight(), indicatorPaint);
        }
    }
}
