package com.prilero.androidshared.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network to send requests on.
 */
public class NetworkConnection {

	/**
	 * True when the active network is connected or still connecting.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service and no active network both read as not connected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network that is still connecting counts, so a request sent now may still fail.
		return info != null && info.isConnectedOrConnecting();
	}
}
