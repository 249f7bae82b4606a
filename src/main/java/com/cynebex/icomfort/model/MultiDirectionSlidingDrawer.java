package com.cynebex.icomfort.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cynebex.icomfort.library.R;

/**
 * A drawer of two parts: its child with the id "content", which it shows when opened and hides
 * when closed, and a handle, any other child, that opens and closes it when tapped.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout implements View.OnClickListener {

	private View content;
	private boolean opened;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must hold a view with the id content, or the hide below throws.
		content = findViewById(R.id.content);
		// Only direct children other than content become handles.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != content) {
				getChildAt(i).setOnClickListener(this);
			}
		}
		// The drawer starts closed, matching opened's default of false.
		content.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View handle) {
		// Every handle toggles the same drawer.
		if (opened) {
			close();
		} else {
			open();
		}
	}

	public boolean isOpened() {
		return opened;
	}

	public void open() {
		opened = true;
		content.setVisibility(View.VISIBLE);
	}

	public void close() {
		opened = false;
		content.setVisibility(View.GONE);
	}

	/**
	 * Closes the drawer; the drawer shows no animation.
	 */
	public void animateClose() {
		close();
	}
}
