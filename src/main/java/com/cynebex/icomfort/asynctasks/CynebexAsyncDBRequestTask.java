/*
 * Runs one database request on a background thread through the request's own delegate. It then
 * posts the result to a Handler, but only when the result reports success.
 */
package com.cynebex.icomfort.asynctasks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.prilero.androidshared.db.CynebexDBRequest;
import com.prilero.androidshared.db.CynebexDBResult;

public class CynebexAsyncDBRequestTask extends
		AsyncTask<CynebexDBRequest, Void, CynebexDBResult<?>> {

	private Handler _handle;

	public CynebexAsyncDBRequestTask(Handler handle) {
		_handle = handle;
	}

	@Override
	protected CynebexDBResult<?> doInBackground(CynebexDBRequest... params) {
		// Only the first request passed in is executed; any others are ignored.
		if (params != null && params[0] != null)
			return params[0].requestDelegate.execute(params[0]);
		else
			return null;
	}

	@Override
	protected void onPostExecute(CynebexDBResult<?> result) {
		super.onPostExecute(result);

		// Unsuccessful results are dropped with no callback, so the handler hears only about
		// successes.
		if (result.successful) {
			sendMessage(result);
		}

	}

	private void sendMessage(CynebexDBResult<?> result) {

		if (_handle != null) {
			// The handler receives the whole result object in the message's obj field.
			Message m = Message.obtain();
			m.obj = result;
			_handle.sendMessage(m);
		}
	}

}
