/*
 * Holds the two text views of an alert row, plus an inflater.
 */
package com.cynebex.icomfort.adapter;

import android.view.LayoutInflater;
import android.widget.TextView;

public class ViewHolder {
	public TextView textview;
	public TextView textview2;
	public LayoutInflater inflater;
}
