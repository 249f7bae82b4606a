package com.cynebex.icomfort.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.Toast;

import com.cynebex.icomfort.asynctasks.SetupAppAsyncTask;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.view.CustomToast;

/**
 * This activity shows the splash screen and sets up the application
 * 
 * 
 */
public class SplashActivity extends BaseActivity {
	
	/**
	 * Navigation after setup happens only when this is true. onPause clears it and onResume sets
	 * it back to true.
	 */
	private boolean isActivityShown = true;
	/**
	 * Set when setup finishes while the splash is hidden, so that onResume opens the next screen.
	 */
	private boolean isNextScreenPending = false;
	/**
	 * The wait before setup; cancelled when the splash is destroyed, e.g. by the back key.
	 */
	private CountDownTimer waitTimer;
	
	private Handler callbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			processResult((SetupAppAsyncTask.AppSetupResult)msg.obj);
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.splash);
		// The splash stays up for 6 seconds before setup starts.
		waitSomeTime(6);
	}
	
	/**
	 * Show a short toast
	 * 
	 * @param stringResId String resource
	 */
	private void showToast(int stringResId) {
		CustomToast.makeText(this, getText(stringResId), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Check if airplane mode is on or not.
	 * 
	 * @param ctx
	 * @return true if air plane mode is on
	 */
	public static boolean isAirplaneModeOn(Context ctx) {
		// A missing setting defaults to 0, which reads as airplane mode off.
		return Settings.System.getInt(ctx.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
	
	/**
	 * Checks for the Internet Connection.
	 * 
	 * @param ctx
	 * @return boolean return true if the application can access the internet
	 */
	public static final boolean isInternetAvailable(Context ctx) {
		// Any failure, a missing service or no active network all yield false.
		boolean lRetVal = false;
		try {
			ConnectivityManager netMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (netMgr != null) {
				NetworkInfo nInfo = netMgr.getActiveNetworkInfo();
				if (nInfo != null) {
					// A network still connecting counts as available.
					lRetVal = nInfo.isConnectedOrConnecting();
				}
			}
		} catch (Exception e) {
		}
		return lRetVal;
	}
	
	/**
	 * Wait for the given number of seconds, then execute
	 * {@link #setupApplication()} method.
	 * 
	 * @param duration seconds to wait
	 */
	private void waitSomeTime(int duration) {
		// The duration is in seconds and is converted to milliseconds here: 6 gives 6000 ms, with
		// ticks each 1000 ms. Only onFinish does work.
		waitTimer = new CountDownTimer(duration * 1000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				setupApplication();
			}
		}.start();
	}
	
	/**
	 * Setup application using AsyncTask
	 */
	private void setupApplication() {
		new SetupAppAsyncTask(this, callbackHandler).execute();
	}
	
	/**
	 * Process the result of application setup and show the next screen.
	 * 
	 * @param result
	 */
	private void processResult(SetupAppAsyncTask.AppSetupResult result) {
		
			// result must be non-null, since a switch on a null enum throws.
			switch (result) {
			case Proceed:
				if (isActivityShown) {
					showNextScreen();
				} else {
					isNextScreenPending = true;
				}
				break;
			case Halt:
				
				// On Halt the dialog's listener finishes the activity, closing the app from the
				// splash screen.
				showToast("No Internet Connection", "No internet connection. Shutting down.", onClickListner);
				break;
			}
	}
	
	/**
	 * Show the Buildings list screen if the user chose to stay logged in,
	 * otherwise the Login screen.
	 */
	private void showNextScreen() {
		// Both branches finish the splash, so back from the next screen does not return here.
		if(isStatyUserLoggedInChecked()){
			startActivity(new Intent(this, BuildingsListActivity.class));
			finish();
		}else{
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
	
	DialogInterface.OnClickListener onClickListner = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		isActivityShown = false;
	}

	@Override
	protected void onDestroy() {
		waitTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown on the splash screen.
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isActivityShown = true;
		if (isNextScreenPending) {
			isNextScreenPending = false;
			showNextScreen();
		}
	}
}
