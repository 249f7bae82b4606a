/*
 * Array adapter for a spinner of strings. The closed spinner shows the selected string centered at
 * 16sp in a custom layout. The dropdown rows come from ArrayAdapter's own view for the given
 * resource and are recolored white.
 */
package com.cynebex.icomfort.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cynebex.icomfort.library.R;

import java.util.List;

public class ThermostatSpinnerAdapter extends ArrayAdapter<String> {

	private List<String> data;
	private Context context;
	public LayoutInflater inflater;

	private int NUMBER_OF_ITEMS = 4;

	public ThermostatSpinnerAdapter(Context context, int textViewResourceId,
			List<String> objects, boolean isProgramMode) {

		super(context, textViewResourceId, objects);
		this.context = context;
		data = objects;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh layout is inflated on every call, and convertView is not reused.
		View view = inflater.inflate(R.layout.spinner_button, null);

		TextView txt = (TextView) view.findViewById(R.id.spinner_button_txt);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		txt.setGravity(Gravity.CENTER);
		txt.setText(data.get(position));
		Log.i("ThermostatSpinnerAdapterText", data.get(position));
		// Returns the TextView found inside the inflated layout rather than the layout itself.
		return txt;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		// Pads the dropdown container by 10 pixels per side, reapplied on each row request.
		parent.setPadding(10, 10, 10, 10);
		// The cast holds only when the resource passed to the constructor has a TextView as its
		// root.
		TextView txt = (TextView) super.getDropDownView(position, convertView,
				parent);
		txt.setTextColor(Color.WHITE);
		txt.setText(data.get(position));

		return txt;
	}

}
