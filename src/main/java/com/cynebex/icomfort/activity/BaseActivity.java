package com.cynebex.icomfort.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.utils.IcomfortPreferencesManager;
import com.cynebex.icomfort.view.CustomToast;

/**
 * Superclass of the app's screens: the title bar with its progress bar, the stored user, dialogs
 * and the options menu shared by the screens that don't inflate their own.
 */
public class BaseActivity extends AppCompatActivity {

	private static final String DEMO_USER_NAME = "demo";

	private ProgressBar progressBar;

	/**
	 * Shows the title in the custom title view when the screen has one, else in the action bar.
	 */
	public void setTitleBarText(String title) {
		ActionBar actionBar = getSupportActionBar();
		// The title goes to one of three places, in order: the window title when there is no
		// action bar, the custom view's ab_title_bar when it has one, else the action bar's own
		// title.
		if (actionBar == null) {
			setTitle(title);
		} else if (actionBar.getCustomView() != null && actionBar.getCustomView().findViewById(R.id.ab_title_bar) != null) {
			((TextView) actionBar.getCustomView().findViewById(R.id.ab_title_bar)).setText(title);
		} else {
			actionBar.setTitle(title);
		}
	}

	/**
	 * A system with several zones is titled "<system>'s Zones".
	 */
	public void setTitleBarText(String title, boolean isMultipleZones) {
		// Example: "Upstairs" with several zones shows "Upstairs's Zones".
		setTitleBarText(isMultipleZones ? title + "'s Zones" : title);
	}

	/**
	 * Puts a hidden progress bar in the title bar, beside the custom title view or, on screens
	 * without one, beside the action bar's own title.
	 */
	public void initialiseTitleProgressBar() {
		ActionBar actionBar = getSupportActionBar();
		// Without an action bar no progress bar is made, so getProgressBar stays null.
		if (actionBar == null) {
			return;
		}
		progressBar = new ProgressBar(this);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.INVISIBLE);
		// A custom view that is a layout keeps its title and gets the bar added after it. Any
		// other custom view is replaced by the bar.
		if (actionBar.getCustomView() instanceof ViewGroup) {
			((ViewGroup) actionBar.getCustomView()).addView(progressBar);
		} else {
			actionBar.setCustomView(progressBar, new ActionBar.LayoutParams(Gravity.END | Gravity.CENTER_VERTICAL));
			// setDisplayOptions sets the whole flag set, so afterwards only the custom view and
			// the title show.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
		}
	}

	/**
	 * Null until initialiseTitleProgressBar has run.
	 */
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * The stored user name; "" when nobody is logged in.
	 */
	public String getUserName() {
		return IcomfortPreferencesManager.getUsername(this);
	}

	public boolean isStatyUserLoggedInChecked() {
		return IcomfortPreferencesManager.isStayUserLoggedInChecked(this);
	}

	/**
	 * Marks the application as run by the demo account when that is the stored user.
	 */
	public void checkForDemoUser() {
		((IComfortApplication) getApplication()).setDemoUser(DEMO_USER_NAME.equalsIgnoreCase(getUserName()));
	}

	public void showToast(String title, String message) {
		showToast(title, message, null);
	}

	public void showToast(String title, String message, DialogInterface.OnClickListener listener) {
		CustomToast.makeText(this, title, message, listener).show();
	}

	public boolean isLargeScreen() {
		// Only the size bits of screenLayout are compared, so large and xlarge both count.
		int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Forgets the user and goes back to the buildings list, which sends a logged-out user on to
	 * the login screen.
	 */
	public void logoutSession() {
		// An empty name is what getUserName returns when nobody is logged in.
		IcomfortPreferencesManager.storeUsername(this, "");
		IcomfortPreferencesManager.setStayUserLoggedIn(this, false);
		Intent intent = new Intent(this, BuildingsListActivity.class);
		// When the buildings list is already on the back stack, the screens above it are closed
		// and it comes forward.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(intent);
	}

	/**
	 * Screens that override this show their own menu instead.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.base_activity_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.options_settings) {
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		} else if (item.getItemId() == R.id.options_logout) {
			logoutSession();
			return true;
		}
		// Other items go to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
