/*
 * Fills a one-line list row for each HVAC system with its name in place of the item's toString.
 */
package com.cynebex.icomfort.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cynebex.icomfort.model.HvacSystem;

import java.util.List;

/**
 * One row a system: its name. Row position = list index.
 */
public class SystemsAdapter extends ArrayAdapter<HvacSystem> {

	public SystemsAdapter(Context context, List<HvacSystem> systems) {
		super(context, android.R.layout.simple_list_item_1, android.R.id.text1, systems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because the root of simple_list_item_1 is the text1 TextView itself.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).systemName);
		return row;
	}
}
