/*
 * Adds a pull-down-to-refresh gesture to views by listening to their touches, with a header laid
 * over the activity content. onTouch moves through idle, pulling, ready-to-refresh and refreshing
 * states, and reports the pull progress and state changes to the HeaderTransformer. When a refresh
 * starts, the OnRefreshListener is called. setRefreshComplete resets everything and hides the
 * header. The attacher has to be created after the activity's content view is set, because it adds
 * the header into android.R.id.content.
 */
package com.quarara.android.pullToRefresh;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

// Pull down a view that is scrolled to its top to refresh it. The header layout lies over
// the activity's content, shown from the start of a pull until the refresh completes.
public class PullToRefreshAttacher implements View.OnTouchListener {

	public static class Options {
		// how far to pull, as a fraction of the refreshable view's height
		public float refreshScrollDistance;
		/**
		 * Layout resource inflated once as the header.
		 */
		public int headerLayout;
		public HeaderTransformer headerTransformer;
		// refresh when the finger lifts past the distance, not as soon as it is reached
		public boolean refreshOnUp;
	}

	public static abstract class HeaderTransformer {
		/**
		 * Callbacks in this class are only invoked by the attacher; the two boolean results are
		 * ignored.
		 */
		public abstract void onViewCreated(Activity activity, View headerView);

		public abstract void onReset();

		public abstract void onPulled(float percentagePulled);

		public abstract void onRefreshStarted();

		public abstract void onReleaseToRefresh();

		public abstract void onRefreshMinimized();

		public abstract boolean showHeaderView();

		public abstract boolean hideHeaderView();
	}

	public interface OnRefreshListener {
		void onRefreshStarted(View view);
	}

	private final Options options;
	private final HeaderTransformer transformer;
	private final View headerView;
	/**
	 * Only one listener is held: each addRefreshableView call replaces it for every view attached
	 * so far.
	 */
	private OnRefreshListener listener;

	/**
	 * pulling means a drag from the top is in progress, readyToRefresh means the threshold was
	 * passed while refreshOnUp waits for the lift, and refreshing lasts until
	 * setRefreshing(false).
	 */
	private boolean refreshing, pulling, readyToRefresh, scrollingDown;
	private float lastY, pullStartY;

	public static PullToRefreshAttacher get(Activity activity, Options options) {
		return new PullToRefreshAttacher(activity, options);
	}

	private PullToRefreshAttacher(Activity activity, Options options) {
		this.options = options;
		transformer = options.headerTransformer;
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		headerView = activity.getLayoutInflater().inflate(options.headerLayout, content, false);
		headerView.setVisibility(View.GONE);
		content.addView(headerView);
		transformer.onViewCreated(activity, headerView);
	}

	public void addRefreshableView(View view, OnRefreshListener listener) {
		this.listener = listener;
		view.setOnTouchListener(this);
	}

	public void setRefreshing(boolean refreshing) {
		// Repeating the current state is ignored, so transformer callbacks never fire twice for
		// one change.
		if (refreshing == this.refreshing) {
			return;
		}
		if (refreshing) {
			showHeader();
			this.refreshing = true;
			// A refresh started from code cancels any pull in progress.
			pulling = readyToRefresh = false;
			transformer.onRefreshStarted();
		} else {
			reset();
		}
	}

	public void setRefreshComplete() {
		setRefreshing(false);
	}

	// true when the last finger movement was upwards, the content scrolling down
	public boolean isScrollingDown() {
		return scrollingDown;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (y != lastY) {
				// Unchanged y keeps the previous direction rather than resetting it.
				scrollingDown = y < lastY;
			}
			if (refreshing) {
				// Scrolling the content down during a refresh hides the header but leaves the
				// refresh running.
				if (scrollingDown && headerView.getVisibility() == View.VISIBLE) {
					headerView.setVisibility(View.GONE);
					transformer.onRefreshMinimized();
				}
			} else if (pulling) {
				// Fraction of the threshold pulled, e.g. a 800 px view with distance 0.5 needs 400
				// px; 200 px below the start gives 0.5.
				float pulled = (y - pullStartY) / (view.getHeight() * options.refreshScrollDistance);
				// Moving back above the start point abandons the pull.
				if (pulled <= 0) {
					reset();
				} else if (pulled < 1) {
					readyToRefresh = false;
					transformer.onPulled(pulled);
				} else if (!options.refreshOnUp) {
					startRefresh(view);
				} else if (!readyToRefresh) {
					readyToRefresh = true;
					transformer.onPulled(1f);
					transformer.onReleaseToRefresh();
				}
			} else if (y > lastY && !view.canScrollVertically(-1)) {
				pulling = true;
				// Measured from the previous position, so the first downward step already counts
				// toward the threshold.
				pullStartY = lastY;
				showHeader();
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel never starts a refresh, even past the threshold.
			if (readyToRefresh && event.getActionMasked() == MotionEvent.ACTION_UP) {
				startRefresh(view);
			} else if (pulling) {
				reset();
			}
			break;
		}
		// Returning false lets the view still scroll and handle clicks itself.
		return false;
	}

	private void startRefresh(View view) {
		setRefreshing(true);
		listener.onRefreshStarted(view);
	}

	private void showHeader() {
		if (headerView.getVisibility() != View.VISIBLE) {
			headerView.setVisibility(View.VISIBLE);
			transformer.showHeaderView();
		}
	}

	private void reset() {
		refreshing = pulling = readyToRefresh = false;
		headerView.setVisibility(View.GONE);
		transformer.hideHeaderView();
		transformer.onReset();
	}
}
