/*
 * Fills a two-line list row for each thermostat zone, with the zone name in the first line and a
 * rounded temperature summary in the second.
 */
package com.cynebex.icomfort.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cynebex.icomfort.model.Thermostat;

import java.util.List;

/**
 * One row a zone: its name over its indoor temperature and set points. Row position = list
 * index.
 */
public class ZonesAdapter extends ArrayAdapter<Thermostat> {

	public ZonesAdapter(Context context, List<Thermostat> thermostats) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, thermostats);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates or reuses the row and puts the item's toString in text1, which
		// is replaced below.
		View row = super.getView(position, convertView, parent);
		// %d needs an integral indoor temperature. The set points go through Math.round and print
		// as whole numbers through %s. For example, indoor 72 with set points 68.6 and 75.2 reads
		// "Indoor 72°, heat to 69°, cool to 75°".
		Thermostat thermostat = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(thermostat.getZoneName());
		((TextView) row.findViewById(android.R.id.text2)).setText(String.format("Indoor %d°, heat to %s°, cool to %s°",
				thermostat.getIndoorTemperature(), Math.round(thermostat.getHeatSetPoint()), Math.round(thermostat.getCoolSetPoint())));
		return row;
	}
}
