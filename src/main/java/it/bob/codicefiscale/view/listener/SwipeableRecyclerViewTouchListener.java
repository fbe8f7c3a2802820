/*
 * onInterceptTouchEvent follows each gesture from its down event. It keeps the row under the
 * finger only when the listener allows it, and it claims the gesture once the drag passes the
 * touch slop and is more sideways than vertical. After that, onTouchEvent moves the row with the
 * finger and decides on dismissal at release. The fields hold the gesture's state and are cleared
 * at its end.
 */
package it.bob.codicefiscale.view.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the rows of a RecyclerView be swiped away: a row dragged sideways by more than a third of
 * its width is dismissed, and its position reported to the side it went.
 */
public class SwipeableRecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

	public interface SwipeListener {

		boolean canSwipe(int position);

		void onDismissedBySwipeLeft(RecyclerView recyclerView, int[] reverseSortedPositions);

		void onDismissedBySwipeRight(RecyclerView recyclerView, int[] reverseSortedPositions);
	}

	private SwipeListener listener;
	private int touchSlop;

	/**
	 * State of the gesture in progress; row stays null when no swipeable row was touched.
	 */
	private View row;
	private int position;
	private float downX;
	private float downY;
	private boolean swiping;

	public SwipeableRecyclerViewTouchListener(RecyclerView recyclerView, SwipeListener listener) {
		this.listener = listener;
		touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			swiping = false;
			downX = e.getX();
			downY = e.getY();
			row = rv.findChildViewUnder(downX, downY);
			position = row == null ? -1 : rv.getChildAdapterPosition(row);
			// getChildAdapterPosition also gives a negative value for a row that has no adapter
			// position.
			if (position < 0 || !listener.canSwipe(position)) {
				row = null;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = e.getX() - downX;
			// a drag that is more sideways than down is a swipe
			if (row != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
				swiping = true;
				row.setTranslationX(dx);
			}
			// Returning true hands the rest of the gesture to onTouchEvent.
			return swiping;
		default:
			row = null;
			return false;
		}
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		if (row == null) {
			return;
		}
		float dx = e.getX() - downX;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			row.setTranslationX(dx);
			break;
		case MotionEvent.ACTION_UP:
			row.setTranslationX(0);
			// The limit is a third of the width in integer division. A 900-pixel row needs a drag
			// beyond 300, so a dx of -350 reports a left dismissal and a dx of 250 reports none.
			if (Math.abs(dx) > row.getWidth() / 3) {
				int[] positions = {position};
				if (dx < 0) {
					listener.onDismissedBySwipeLeft(rv, positions);
				} else {
					listener.onDismissedBySwipeRight(rv, positions);
				}
			}
			row = null;
			swiping = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			row.setTranslationX(0);
			row = null;
			swiping = false;
			break;
		}
	}
}
