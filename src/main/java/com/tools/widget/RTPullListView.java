/*
 * Tracks one touch gesture at a time in onTouchEvent: the finger's downward travel from startY,
 * divided by RATIO, is the pull distance. The pull picks the state, and setState updates the
 * arrow, spinner and tip text to match. The header is hidden by a top padding of minus its
 * measured height. While pulling, onTouchEvent shifts that padding by the pull so the header
 * slides into view; setState sets it for DONE and REFRESHING. REFRESHING ignores further pulls
 * until onRefreshComplete.
 */
package com.tools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briverex.remotecontrol.R;
import com.tools.util.DatetimeUtil;

/**
 * ListView with a pull-to-refresh header: pulling the top of the list down past the header's
 * height and letting go calls OnRefreshListener.onRefresh; onRefreshComplete closes the header.
 */
public class RTPullListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	// The header opens by a third of the finger's way.
	private static final int RATIO = 3;

	private final View headView;
	private final ImageView head_arrowImageView;
	private final ProgressBar head_progressBar;
	private final TextView head_tipsTextView;
	private final TextView head_lastUpdatedTextView;
	private final int headHeight;

	private int state = DONE;
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.pulllist_head, null);
		head_arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		head_progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		head_tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		head_lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured before any layout so that headHeight is known at once; it is both
		// the hidden offset and the pull needed to reach RELEASE.
		headView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		headHeight = headView.getMeasuredHeight();
		// Not selectable, so the header row does not act as a clickable list item.
		addHeaderView(headView, null, false);
		setState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Shows the header as refreshing, for a refresh the screen starts itself.
	 */
	public void clickToRefresh() {
		setState(REFRESHING);
	}

	public void onRefreshComplete() {
		head_lastUpdatedTextView.setText("最近更新:" + DatetimeUtil.getCurrent("yyyy-MM-dd HH:mm"));
		setState(DONE);
	}

	public void setSelectionfoot() {
		// The header counts in getCount, so an empty list gives index 0 rather than -1.
		setSelection(getCount() - 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 means no tracking: a touch that starts with the list scrolled down only starts
			// tracking once the first row shows during a move.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// The difference is truncated to an int before the integer division. With
				// headHeight 90, a 300 px pull gives 100: RELEASE, padding 10. A 150 px pull gives
				// 50: PULL, padding -40.
				int pulled = (int) (ev.getY() - startY) / RATIO;
				if (pulled > 0) {
					setState(pulled >= headHeight ? RELEASE : PULL);
					headView.setPadding(0, pulled - headHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With no listener set, the header still stays in REFRESHING until onRefreshComplete
			// is called.
			if (state == RELEASE) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				setState(DONE);
			}
			startY = -1;
			break;
		}
		// The event still goes to ListView so that normal scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		this.state = state;
		head_arrowImageView.setVisibility(state == PULL || state == RELEASE ? View.VISIBLE : View.GONE);
		head_arrowImageView.setRotation(state == RELEASE ? 180 : 0);
		head_progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == PULL) {
			head_tipsTextView.setText("下拉刷新");
		} else if (state == RELEASE) {
			head_tipsTextView.setText("松开刷新");
		} else if (state == REFRESHING) {
			head_tipsTextView.setText(R.string.refreshing);
		}
		// PULL and RELEASE leave the padding as onTouchEvent set it.
		if (state == DONE) {
			headView.setPadding(0, -headHeight, 0, 0);
		} else if (state == REFRESHING) {
			headView.setPadding(0, 0, 0, 0);
		}
	}
}
