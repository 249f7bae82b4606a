/*
 * Base for web-request tasks. Before the background work starts, it records whether the device is
 * online and logs that result. Subclasses read isConnected and the toast flag. doInBackground here
 * returns null and onPostExecute adds nothing, so subclasses supply the real work.
 */
package com.cynebex.icomfort.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.cynebex.icomfort.restapi.AbstractCynebexWebRequest;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.prilero.androidshared.utils.MMLogger;
import com.prilero.androidshared.utils.NetworkConnection;

public abstract class AbstractAsyncRequest
		extends
		AsyncTask<AbstractCynebexWebRequest, Void, CynebexWebResult<?>> {

	protected boolean shouldToastWhenNoNetworkIsPresent;
	/**
	 * Set only in onPreExecute; it stays false when no context was given, because the check is
	 * skipped.
	 */
	protected boolean isConnected;

	protected Context context;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (context != null) {
			this.isConnected = NetworkConnection
					.isConnected(context);
			MMLogger.logInfo(
					getClass().getName(),
					String.format("isConnected to network = %s",
							String.valueOf(isConnected)));
		}
	}

	protected AbstractAsyncRequest(Context context,
			boolean shouldToastWhenNoNetworkIsPresent) {
		
		// A null context leaves the field null, and every later context check depends on that.
		if (context != null) {
			this.context = context;
		}
		this.shouldToastWhenNoNetworkIsPresent = shouldToastWhenNoNetworkIsPresent;

	}

	@Override
	protected CynebexWebResult<?> doInBackground(
			AbstractCynebexWebRequest... params) {
		return null;
	}

	@Override
	protected void onPostExecute(CynebexWebResult<?> result) {
		super.onPostExecute(result);
	}

}
