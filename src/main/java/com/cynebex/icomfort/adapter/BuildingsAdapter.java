/*
 * Fills a two-line list row for each building, with the name in the first line and the address in
 * the second.
 */
package com.cynebex.icomfort.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cynebex.icomfort.model.Building;

import java.util.List;

/**
 * One row a building: its name over its address. Row position = list index.
 */
public class BuildingsAdapter extends ArrayAdapter<Building> {

	public BuildingsAdapter(Context context, List<Building> buildings) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, buildings);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates or reuses the row and writes the item's toString into text1,
		// which the next line replaces.
		View row = super.getView(position, convertView, parent);
		// The second line joins addr1 and city with a comma. For example, "12 Main St" and
		// "Springfield" give "12 Main St, Springfield".
		Building building = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(building.buildingName);
		((TextView) row.findViewById(android.R.id.text2)).setText(building.addr1 + ", " + building.city);
		return row;
	}
}
