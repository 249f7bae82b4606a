/*
 * Runs one web request off the main thread and turns its outcome into either a Handler message or
 * an alert for the user. Before the work starts it cancels when offline and otherwise shows the
 * progress bar. Afterwards it hides the bar, sends successful results to the handler, and maps a
 * 401, a status of 0, and other failures to different alerts. A 401 from an ordinary request marks
 * the session for logout, and the logout runs when the user presses OK on the alert.
 * MMPrefs.isAlertshown is a static flag that lets only one alert be open at a time across tasks.
 */
package com.cynebex.icomfort.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.cynebex.icomfort.activity.BuildingsListActivity;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.restapi.AbstractCynebexWebRequest;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.cynebex.icomfort.utils.IcomfortPreferencesManager;
import com.cynebex.icomfort.view.CustomToast;
import com.prilero.androidshared.utils.MMPrefs;
import com.prilero.androidshared.utils.NetworkConnection;

public class CynebexAsyncWebRequestTask extends AbstractAsyncRequest {

	private Handler _handle;
	private ProgressBar _progressDialog;
	/**
	 * When true, a 401 shows an invalid-login alert instead of logging the user out.
	 */
	private boolean _isFromThermostat = false;
	/**
	 * Set in onPostExecute and read later by okListner when the alert is dismissed.
	 */
	private boolean isLogoutNeeded = false;

	public CynebexAsyncWebRequestTask(boolean shouldToastWhenNoNetworkIsPresent,
			final Context ctx, final Handler handle,
			final ProgressBar progressDialog) {
		super(ctx, shouldToastWhenNoNetworkIsPresent);
		_handle = handle;
		_progressDialog = progressDialog;
	}

	public CynebexAsyncWebRequestTask(boolean shouldToastWhenNoNetworkIsPresent,
			final Context ctx, final Handler handle,
			final ProgressBar progressDialog, boolean builderflag) {
		super(ctx, shouldToastWhenNoNetworkIsPresent);
		_handle = handle;
		_progressDialog = progressDialog;
		_isFromThermostat = builderflag;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (context != null) {
			// Checks connectivity again here only to decide on the offline alert; the cancel
			// decision uses the value recorded by the superclass.
			if (!NetworkConnection.isConnected(context)) {
				showToast(R.string.no_internet_title,
						R.string.no_internet_connection);
			}
		}

		// With a null context isConnected stays false, so the task is always cancelled. A
		// cancelled AsyncTask never reaches onPostExecute, so no message is sent.
		if (!isConnected)
			cancel(true);
		else if (_progressDialog != null){
			_progressDialog.setVisibility(View.VISIBLE);
		
			}
	}

	private void showToast(int titleId, int messageID) {
		try{
			// The flag is set before showing the alert and cleared by OK or on BadTokenException,
			// so any alert requested while one is open is dropped.
			if (shouldToastWhenNoNetworkIsPresent && !MMPrefs.isAlertshown && context != null) {
				MMPrefs.isAlertshown = true;
				CustomToast.makeText(context, context.getText(titleId),
						context.getText(messageID), okListner).show();
			}
		}catch(WindowManager.BadTokenException e){
			Log.e("BadTokenException", "=====>" + e.getMessage());
			MMPrefs.isAlertshown = false;
		}
	}

	@Override
	protected CynebexWebResult<?> doInBackground(
			AbstractCynebexWebRequest... params) {
		super.doInBackground(params);

		if (params != null && params[0] != null)
			return params[0].requestDelegate.execute(params[0]);
		else
			return null;
	}

	@Override
	protected void onPostExecute(CynebexWebResult<?> result) {

		super.onPostExecute(result);

		if (!isCancelled()) {
			

			// The login was rejected for this request.
			if (result.statusCode == 401) {// invalid login
				if (_isFromThermostat) {
					showToast(R.string.invalid_login,
							R.string.login_status_401);
				} else { // logout user.
					isLogoutNeeded = true;
					showToast(R.string.password_changed,
							R.string.password_changed_message);
				}
			} else if (result.successful)
				sendMessage(result);
			else {
				// A status of 0 is treated as no connection, while any other failure, such as 500,
				// shows the server-not-responding alert.
				if (result.statusCode == 0)
					showToast(R.string.no_internet_title,
							R.string.no_internet_connection);
				else {
					showToast(R.string.registration_incomplete,
							R.string.server_not_responding);
				}
			}

			// The bar is hidden on every non-cancelled path, including 401 and failure.
			if (_progressDialog != null)
				_progressDialog.setVisibility(View.INVISIBLE);
		}
	}

	private void sendMessage(CynebexWebResult<?> result) {

		if (_handle != null) {
			Message m = Message.obtain();
			m.obj = result;
			_handle.sendMessage(m);
		}
	}

	/**
	 * Runs when the user presses OK on any alert from this task, releasing the one-alert flag and
	 * logging out when a 401 asked for it.
	 */
	DialogInterface.OnClickListener okListner = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			MMPrefs.isAlertshown = false;
			if (isLogoutNeeded) {
				logoutSession();
			}
		}
	};

	/**
	 * Clears the stored username and the stay-logged-in setting, then finishes the current screen
	 * and opens the buildings list with CLEAR_TOP. The context must be an Activity for the cast.
	 */
	protected void logoutSession() {
		IcomfortPreferencesManager.storeUsername(context, "");
		IcomfortPreferencesManager.setStayUserLoggedIn(context, false);
		Intent intent = new Intent(context, BuildingsListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) context).finish();
		context.startActivity(intent);
	}
}
