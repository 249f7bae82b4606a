package com.cynebex.icomfort.view.customspinner.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the wheel adapters whose items are text: each item is a centred TextView in the
 * adapter's colour and size.
 */
public abstract class AbstractCustomSpinnerTextAdapter implements CustomSpinnerViewAdapter {

	protected Context context;
	/**
	 * Opaque white, as ARGB.
	 */
	private int textColor = 0xFFFFFFFF;
	private int textSize = 24;

	protected AbstractCustomSpinnerTextAdapter(Context context) {
		this.context = context;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * In scaled pixels.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * The text of the item at the index, or null outside the items.
	 */
	public abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Returning null outside the range tells the wheel to put an empty item there.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = getTextView(cachedView);
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		TextView view = getTextView(cachedView);
		view.setText("");
		return view;
	}

	/**
	 * The items don't change once the adapter is made, so observers are never told anything.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	private TextView getTextView(View cachedView) {
		// A cached view is reused only when it is a TextView. Its gravity, colour and size are set
		// again, so it takes the adapter's current ones.
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(textColor);
		// Scaled pixels follow the user's font size setting.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		return view;
	}
}
