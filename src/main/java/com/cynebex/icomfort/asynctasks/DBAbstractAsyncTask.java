package com.cynebex.icomfort.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.prilero.androidshared.utils.NetworkConnection;

/**
 * Base of the database tasks: records whether there was a network connection before the task
 * runs, as AbstractAsyncRequest does for web requests.
 */
public abstract class DBAbstractAsyncTask extends AsyncTask<Void, Void, Void> {

	protected Context context;
	protected boolean isConnected;

	protected DBAbstractAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (context != null) {
			isConnected = NetworkConnection.isConnected(context);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Does nothing here; subclasses put their work in this method.
		return null;
	}
}
