package com.cynebex.icomfort.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynebex.icomfort.builder.ThermostatBuilder;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.Thermostat;
import com.cynebex.icomfort.restapi.CynebexRequestThermostat;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.cynebex.icomfort.utils.IcomfortPreferencesManager;
import com.cynebex.icomfort.utils.ThermostatLookupInfoManager;
import com.cynebex.stubs.CynebexPortalStandIn;
import com.prilero.androidshared.db.DbService;
import com.prilero.androidshared.utils.AbstractHttpHelper;
import com.prilero.androidshared.utils.MMPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part in running the app under Robolectric: the portal stand-in as the server, the
 * app's background tasks run in turn, the clock moved on, and each activity the app starts
 * brought up as the system would.
 */
public class AppHost {

	public final CynebexPortalStandIn portal;

	public AppHost() throws Exception {
		// Started and reset before the app runs, so the app's first request finds the portal in
		// its reset state.
		portal = CynebexPortalStandIn.start();
		portal.reset();
		// Background work runs at once on the calling thread. Results posted to the main looper
		// run at the next idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A spinner tells its listener of a choice after laying out the chosen view, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// Runs before any activity starts, so no activity sees the last test's state.
		startFreshProcess();
	}

	/**
	 * Each test runs the app as a new process would: the app's process-wide state, which the
	 * sandbox keeps between tests, starts empty again.
	 */
	private static void startFreshProcess() throws Exception {
		// This is a private static field; setting it to null drops the container left behind by
		// the last test.
		Field container = DbService.class.getDeclaredField("objectContainer");
		container.setAccessible(true);
		container.set(null, null);
		// These statics survive between tests in the same sandbox, so each one is reset by hand.
		MMPrefs.isAlertshown = false;
		AbstractHttpHelper.adminUsername = null;
		AbstractHttpHelper.adminPassword = null;
		ThermostatLookupInfoManager.systemStatus.clear();
		ThermostatLookupInfoManager.operationModeList.clear();
		ThermostatLookupInfoManager.fanModeList.clear();
		ThermostatLookupInfoManager.operationMode.clear();
		ThermostatLookupInfoManager.fanMode.clear();
		ThermostatLookupInfoManager.dayLightSavings.clear();
		ThermostatLookupInfoManager.values.clear();
		ThermostatLookupInfoManager.awayScheduleNumber = null;
	}

	public <T extends Activity> T start(Class<T> activityClass) {
		return start(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
	}

	public <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		// setup takes the activity through create, start and resume and makes it visible. idle
		// then runs what those steps posted.
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * Runs what is due on the main thread.
	 */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Moves the clock on, running what falls due.
	 */
	public void idleFor(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Brings up the activity the app started last, or returns null when it started none.
	 */
	@SuppressWarnings("unchecked")
	public Activity next() {
		// The intent is taken off the recorded list, so a second call gets an earlier one, or
		// null.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An intent without a component names no class to bring up.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			// Started with the app's own intent, so its extras reach the activity.
			return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Chooses the item in the spinner as a user would, and runs what the choice sets off.
	 */
	public void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			// Items are matched with String.equals, so only String items can match.
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				// With real spinner selection the listener fires after layout, which idle runs.
				idle();
				return;
			}
		}
		throw new AssertionError(item + " is not offered");
	}

	/**
	 * Stores a user who stays logged in, as a login would have.
	 */
	public static void logInAs(String user, String password) {
		IcomfortPreferencesManager.storeUsername(RuntimeEnvironment.getApplication(), user);
		IcomfortPreferencesManager.storePassword(RuntimeEnvironment.getApplication(), password);
		IcomfortPreferencesManager.setStayUserLoggedIn(RuntimeEnvironment.getApplication(), true);
	}

	/**
	 * Taps the row of the screen's list, and brings up the activity that the tap started, if any.
	 */
	public Activity tapRow(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The adapter makes the row view anew, and the id passed is the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
		return next();
	}

	/**
	 * A gateway's zones list as the portal sends it to the user, in the JSON form the screens
	 * hand each other.
	 */
	public static String zonesJson(String gatewaySN, String user, String password) {
		// These statics stay set after the call; startFreshProcess clears them for the next test.
		AbstractHttpHelper.adminUsername = user;
		AbstractHttpHelper.adminPassword = password;
		CynebexRequestThermostat request = new CynebexRequestThermostat();
		request.gatewaySerialNumber = gatewaySN;
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostat;
		CynebexWebResult<Thermostat> zones = new ThermostatBuilder().execute(request);
		return new ThermostatBuilder().getJSONFromThermostatList(zones.entities);
	}

	/**
	 * Hands the result of a finished activity to the activity that started it for that result.
	 */
	public void returnResult(Activity finished, Activity caller) {
		// Takes the caller's last request for a result, and the result is then matched to that
		// request's code.
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
	}

	/**
	 * The dialog on top, or null when none shows.
	 */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed; only one that is still showing counts.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * The screen's title bar text.
	 */
	public static String title(Activity activity) {
		// Looks in the same order that BaseActivity.setTitleBarText writes: the custom title view,
		// then the action bar title, then the window title.
		if (activity instanceof AppCompatActivity) {
			AppCompatActivity compat = (AppCompatActivity) activity;
			if (compat.getSupportActionBar() != null && compat.getSupportActionBar().getCustomView() != null) {
				TextView title = compat.getSupportActionBar().getCustomView().findViewById(R.id.ab_title_bar);
				if (title != null) {
					return title.getText().toString();
				}
			}
			if (compat.getSupportActionBar() != null && compat.getSupportActionBar().getTitle() != null) {
				return compat.getSupportActionBar().getTitle().toString();
			}
		}
		return String.valueOf(activity.getTitle());
	}

	/**
	 * The texts a person sees in the view, in screen order.
	 */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	public static String describe(Activity activity) {
		StringBuilder screen = new StringBuilder();
		// The lines read "== <class> | <title>", then the texts, then any dialog's texts, each
		// joined with " | ".
		screen.append("== ").append(activity.getClass().getSimpleName()).append(" | ").append(title(activity)).append('\n');
		screen.append("   ").append(String.join(" | ", texts(activity.getWindow().getDecorView()))).append('\n');
		Dialog dialog = dialog();
		if (dialog != null) {
			screen.append("   dialog: ").append(String.join(" | ", texts(dialog.getWindow().getDecorView()))).append('\n');
		}
		return screen.toString();
	}

	private static void collect(View view, List<String> texts) {
		// A hidden or gone view is skipped together with everything inside it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, and empty texts are left out. The order is
		// depth first, in child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
