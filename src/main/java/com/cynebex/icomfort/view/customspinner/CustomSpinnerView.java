package com.cynebex.icomfort.view.customspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynebex.icomfort.view.customspinner.adapters.CustomSpinnerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of values: it shows the current item in the middle of its visible items, on
 * the enabled background bar, and the user drags it up or down to pick another. Scroll listeners
 * hear when a drag starts and when it ends; a disabled wheel does not move.
 */
public class CustomSpinnerView extends LinearLayout {

	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

	private CustomSpinnerViewAdapter viewAdapter;
	/**
	 * An odd count centres the current item: 3 shows one item above it and one below. With 4, two
	 * show above and one below.
	 */
	private int visibleItems = 3;
	private int currentItem;
	private int enabledBackgroundResourceId;
	private TextView currentView;
	private final List<OnCustomSpinnerScrollListener> scrollingListeners = new ArrayList<OnCustomSpinnerScrollListener>();
	private final int touchSlop;
	private boolean scrolling;
	private float touchStartY;
	private int touchStartItem;

	public CustomSpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(CustomSpinnerViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Every setter rebuilds the shown items, so they can be set in any order.
		showItems();
	}

	public void setVisibleItems(int visibleItems) {
		this.visibleItems = visibleItems;
		showItems();
	}

	/**
	 * The bar shown behind the current item while the wheel is enabled.
	 */
	public void setEnabledBackgroundResourceId(int resourceId) {
		enabledBackgroundResourceId = resourceId;
		showItems();
	}

	/**
	 * Moves to the item without telling the scroll listeners, since the user did not scroll.
	 */
	public void setCurrentItem(int index, boolean animated) {
		// Out-of-range indexes, and calls made before an adapter is set, are ignored.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		currentItem = index;
		showItems();
	}

	/**
	 * The view of the current item; null before an adapter with items is set.
	 */
	public TextView getCurrentView() {
		return currentView;
	}

	public void addScrollingListener(OnCustomSpinnerScrollListener listener) {
		// Null listeners are dropped, so the loops need not check for them.
		if (listener != null) {
			scrollingListeners.add(listener);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The items are rebuilt so the bar behind the current item shows or goes.
		showItems();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch to the parent when there is nothing to turn.
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchStartY = event.getY();
				touchStartItem = currentItem;
				if (getParent() != null) {
					// Keeps a scrolling parent from taking the vertical drag away.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				float distance = touchStartY - event.getY();
				// Listeners hear the start only once the finger passes the slop, so a tap starts
				// nothing.
				if (!scrolling && Math.abs(distance) > touchSlop) {
					scrolling = true;
					for (OnCustomSpinnerScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				// Each full item height dragged moves one item, and partial heights are dropped.
				// Example: a height of 120 with 3 items gives 40 per item, so a 90-pixel drag up
				// moves 2 items and a 30-pixel drag moves none.
				if (scrolling) {
					// Dragging up brings the items below, the higher ones, to the middle.
					int item = touchStartItem + (int) (distance / getItemHeight());
					// The drag stops at the first and last items.
					setCurrentItem(Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, item)), false);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Finished is sent only after started, so listeners always see the two in pairs.
				if (scrolling) {
					scrolling = false;
					for (OnCustomSpinnerScrollListener listener : scrollingListeners) {
						listener.onScrollingFinished(this);
					}
				}
				return true;
			default:
				return true;
		}
	}

	private float getItemHeight() {
		// Before layout the height is 0, so the 40 dp default is used: 80 pixels at density 2.
		if (getHeight() > 0) {
			return (float) getHeight() / visibleItems;
		}
		return DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density;
	}

	/**
	 * Lays out the visible items with the current one in the middle; empty items stand before the
	 * first and after the last.
	 */
	private void showItems() {
		// Items are built afresh each time, and no cached views are passed to the adapter.
		removeAllViews();
		currentView = null;
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Keeps the index inside a new adapter's shorter list.
		currentItem = Math.min(currentItem, viewAdapter.getItemsCount() - 1);
		int half = visibleItems / 2;
		// Example: 3 visible items at item 0 asks for items -1, 0 and 1. The adapter's null for -1
		// becomes an empty item.
		for (int index = currentItem - half; index < currentItem - half + visibleItems; index++) {
			View item = viewAdapter.getItem(index, null, this);
			if (item == null) {
				item = viewAdapter.getEmptyItem(null, this);
			}
			if (index == currentItem) {
				// The adapter's item views must be TextViews for this cast to hold.
				currentView = (TextView) item;
				// A resource id of 0 clears the background.
				item.setBackgroundResource(isEnabled() ? enabledBackgroundResourceId : 0);
			}
			// A height of 0 with weight 1 shares the height equally, the same split getItemHeight
			// assumes.
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}
}
