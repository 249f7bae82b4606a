package com.cynebex.icomfort.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its children side by side as pages, one page at a time: child index = page. A swipe
 * moves the pages with the finger and snaps to the next or previous page when it went far
 * enough, else back to the page it started on.
 */
public class HorizontalPager extends ViewGroup {

	/**
	 * Told while the pages move, and of the page they settle on.
	 */
	public interface OnScrollListener {
		void onScroll(int scrollX);

		void onViewScrollFinished(int currentPage);
	}

	private final List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();
	/**
	 * Finger movement up to this many pixels still counts as a tap, so the children keep the
	 * touch.
	 */
	private final int touchSlop;
	private int currentPage;
	private boolean dragging;
	private float touchStartX;
	private float touchStartY;
	private int scrollStartX;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addOnScrollListener(OnScrollListener listener) {
		scrollListeners.add(listener);
	}

	/**
	 * Shows the page and tells the listeners it is the current one.
	 */
	public void setCurrentPage(int page) {
		// Clamped to the pages there are. With 3 children, 5 becomes 2 and -1 becomes 0; with no
		// children, the page is 0.
		currentPage = Math.max(0, Math.min(page, Math.max(0, getChildCount() - 1)));
		scrollTo(currentPage * getWidth(), 0);
		// Listeners are told even when the page did not change, as when a short swipe snaps back.
		for (OnScrollListener listener : scrollListeners) {
			listener.onViewScrollFinished(currentPage);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every page is measured to exactly the pager's own size.
		int pageWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int pageHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(pageWidth, pageHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		// Child i sits i widths from the left: with a width of 480, child 2 spans 960 to 1440.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
		}
		// Keeps the current page in view after a resize moves the pages.
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The gesture is taken from the children only once it moves sideways past the slop and
		// more than it moves up or down. Taps and vertical drags stay with the children.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startTouch(event);
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(event.getX() - touchStartX);
			dragging = dx > touchSlop && dx > Math.abs(event.getY() - touchStartY);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startTouch(event);
				// Claiming the down event is what sends the later moves here when no child took
				// the touch.
				return true;
			case MotionEvent.ACTION_MOVE:
				// The content moves opposite to the finger and stops at the first and last pages.
				// With 3 pages of 480, scrollX stays within 0 to 960.
				int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
				scrollTo(Math.max(0, Math.min(maxScroll, scrollStartX - (int) (event.getX() - touchStartX))), 0);
				for (OnScrollListener listener : scrollListeners) {
					listener.onScroll(getScrollX());
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A swipe over a third of the page width turns the page.
				float dx = event.getX() - touchStartX;
				int page = currentPage;
				// With a width of 480 the swipe must pass 160 pixels. A swipe to the left brings
				// the next page, and setCurrentPage clamps at either end.
				if (Math.abs(dx) > getWidth() / 3f) {
					page += dx < 0 ? 1 : -1;
				}
				dragging = false;
				setCurrentPage(page);
				return true;
			default:
				return true;
		}
	}

	private void startTouch(MotionEvent event) {
		touchStartX = event.getX();
		touchStartY = event.getY();
		// The drag continues from wherever the pages stood when the finger went down.
		scrollStartX = getScrollX();
		dragging = false;
	}
}
