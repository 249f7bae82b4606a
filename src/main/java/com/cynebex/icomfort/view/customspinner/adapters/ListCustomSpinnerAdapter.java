/*
 * Supplies a list of doubles to a spinner as text, each shown through Double.toString.
 */
package com.cynebex.icomfort.view.customspinner.adapters;

import android.content.Context;

import java.util.List;

public class ListCustomSpinnerAdapter extends
		AbstractCustomSpinnerTextAdapter {

	List<Double> values;

	public ListCustomSpinnerAdapter(Context context, List<Double> localvalues) {
		super(context);
		values=localvalues;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Indexes outside the list give null instead of throwing.
		if (index>=0 && index < getItemsCount() && index<values.size()) {
			double d=values.get(index);
			return Double.toString(d);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// A null list makes size() throw, and that is caught so the count becomes 0.
		try {
			return values.size();
		} catch(Exception e){
			return 0;
		}

	}

}
