/*
 * Supplies one list row per alert, showing an ID line and the alert's description. Rows are reused
 * through a ViewHolder kept in each row's tag, while the shared ViewHolder field only carries the
 * LayoutInflater.
 */
package com.cynebex.icomfort.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.Alert;

import java.util.List;

public class AlertsAdapter extends BaseAdapter {

	/**
	 * Only its inflater is used; each row gets its own holder in getView.
	 */
	private ViewHolder data = new ViewHolder();
	private Context mContext;
	List<Alert> dataList = null;

	public AlertsAdapter(Context context, List<Alert> alertList) {

		this.mContext = context;

		this.dataList = alertList;
		this.data.inflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// Requires a non-null list from the constructor.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		String output = "";
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; otherwise the holder saved in
		// its tag is reused.
		if (convertView == null) {

			convertView = data.inflater.inflate(R.layout.alert_list_item, null);
			holder = new ViewHolder();
			holder.textview = (TextView) convertView
					.findViewById(R.id.alert_list_item_txt1);

			holder.textview2 = (TextView) convertView
					.findViewById(R.id.alert_list_item_txt2);
			
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		final Alert mAlert = dataList.get(position);
		
		// Case-insensitive, so "critical" or "MODERATE" with alarmNbr 42 shows "Alert ID: 42",
		// while any other type, such as "Reminder", shows "Reminder ID: 42"; alarmType must not be
		// null.
		if(mAlert.alarmType.equalsIgnoreCase("Critical") || mAlert.alarmType.equalsIgnoreCase("Moderate")){
			output = "Alert ID: " + mAlert.alarmNbr;
			holder.textview.setText(output);
		}
		else{
		output = "Reminder ID: " + mAlert.alarmNbr ;
		holder.textview.setText(output); 
		}

		holder.textview2.setText(mAlert.alarmDescription);
		return convertView;
	}
}
