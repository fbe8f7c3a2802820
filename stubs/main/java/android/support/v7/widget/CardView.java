// Stand-in for the Android support library's CardView: a FrameLayout drawn as a white card with
// rounded corners, a thin border and an elevation shadow.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    private final GradientDrawable card = new GradientDrawable();
    private final float density;
    private float maxCardElevation;
    private boolean useCompatPadding;
    // Padding set in the layout, kept inside the shadow room.
    private final int[] contentPadding = new int[4];

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        contentPadding[0] = getPaddingLeft();
        contentPadding[1] = getPaddingTop();
        contentPadding[2] = getPaddingRight();
        contentPadding[3] = getPaddingBottom();
        card.setColor(0xFFFFFFFF);
        card.setCornerRadius(2 * density);
        card.setStroke(Math.max(1, (int) density / 2), 0x1F000000);
        setElevation(2 * density);
        maxCardElevation = 2 * density;
        updateCard();
    }

    public void setMaxCardElevation(float maxElevation) {
        maxCardElevation = maxElevation;
        updateCard();
    }

    public void setUseCompatPadding(boolean useCompatPadding) {
        this.useCompatPadding = useCompatPadding;
        updateCard();
    }

    // With compat padding the card is drawn inset, leaving room for the shadow around it, and
    // the content is padded by the same amount on top of its own padding.
    private void updateCard() {
        // Uses the same inset on every side, unlike the library's CardView, which pads top and
        // bottom more than left and right.
        int inset = useCompatPadding ? (int) Math.ceil(maxCardElevation + density) : 0;
        setBackground(inset == 0 ? card : new InsetDrawable(card, inset));
        setPadding(contentPadding[0] + inset, contentPadding[1] + inset,
                contentPadding[2] + inset, contentPadding[3] + inset);
    }
}
