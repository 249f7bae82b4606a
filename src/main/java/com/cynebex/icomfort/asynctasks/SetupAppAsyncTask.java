/*
 * Runs the app setup build in the background when the device is online. Back on the main thread,
 * it decides whether the app can go on and posts an AppSetupResult to the callback handler. The
 * run is halted only when the device is offline and no database load was ever recorded.
 */
package com.cynebex.icomfort.asynctasks;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cynebex.icomfort.builder.AppSetupBuilder;
import com.cynebex.icomfort.model.DbSyncHistory;
import com.prilero.androidshared.utils.NetworkConnection;

public class SetupAppAsyncTask extends DBAbstractAsyncTask {

	public enum AppSetupResult {
		/**
		 * Each constant carries a fixed int, 0 for Proceed and 1 for Halt.
		 */
		Proceed(0), Halt(1);

		private AppSetupResult(final int i) {
			thisValue = i;
		}

		public int thisValue;
	};

	private Handler _callbackHandler;

	public SetupAppAsyncTask(Context appContext, Handler callbackHandler) {
		super(appContext);
		_callbackHandler = callbackHandler;
	}

	@Override
	protected Void doInBackground(Void... params) {

		super.doInBackground(params);

		// isConnected is inherited; when it is false, the setup build is skipped but the result is
		// still posted.
		if (isConnected == true) {
			new AppSetupBuilder().execute();
		}

		return null;

	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		AppSetupBuilder builder = new AppSetupBuilder();
		DbSyncHistory dbLoadedHistory = builder
				.getHistoryForType(DbSyncHistory.SyncType.DbLoaded);

		AppSetupResult appSetupResult = AppSetupResult.Proceed;
		// Connectivity is checked again at completion. For example, being offline after an earlier
		// recorded load still gives Proceed, but being offline with no load record gives Halt.
		if (NetworkConnection.isConnected(context) == false
				&& dbLoadedHistory == null) {
			appSetupResult = AppSetupResult.Halt;
		}

		// The callback handler must not be null; it receives the enum value in obj.
		Message message = _callbackHandler.obtainMessage();
		message.obj = appSetupResult;

		_callbackHandler.sendMessage(message);

	}

}
