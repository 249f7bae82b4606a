/*
 * Checks alert handling in two ways. Through the screens, a logged-in user opens a thermostat and
 * is led from the new-alerts dialog to the alerts list. Directly against CynebexDbService, single
 * alerts are synced for the gateway key "GW" and the database is asked whether that gateway has a
 * new alert. Each test gets a fresh AppHost in setUp. The direct tests build their alerts with
 * alert(), whose set and reset times are written in the "/Date(millis-0500)/" form.
 */
package com.cynebex.icomfort.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.cynebex.icomfort.activity.AlertsActivity;
import com.cynebex.icomfort.activity.BuildingsListActivity;
import com.cynebex.icomfort.host.AppHost;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.Alert;
import com.cynebex.icomfort.utils.AlertsUtils;
import com.prilero.androidshared.db.CynebexDbService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The gateway's alerts, synced into the local database, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

	/**
	 * One hour in milliseconds, the step by which the alert times below are offset from now.
	 */
	private static final long HOUR = 3600000L;

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	/**
	 * Builds the view for one row straight from the list's adapter and reads the text of one
	 * TextView in it, so rows can be checked without laying out or scrolling the list.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void newAlertsShowTheDialogAndGoToAlertsListsThemNewestFirst() {
		AppHost.logInAs("fielduser2", "fieldstandin2");
		Activity systems = host.tapRow(host.start(BuildingsListActivity.class), 0);
		Activity thermostat = host.tapRow(systems, 2);
		// Opening this thermostat screen brings up the new-alerts dialog, and its first text is
		// the dialog title.
		AlertDialog dialog = (AlertDialog) AppHost.dialog();
		assertEquals(thermostat.getString(R.string.alert_dialog_title), AppHost.texts(dialog.getWindow().getDecorView()).get(0));

		// The negative button is the one that opens the alerts list; idle() lets that start run
		// before next() reads it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.idle();
		Activity alerts = host.next();
		assertTrue(alerts instanceof AlertsActivity);
		ListView list = (ListView) alerts.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// Rows come newest first, so alert 21 is at position 0 and alert 105 at position 1.
		assertEquals("Alert ID: 21", row(list, 0, R.id.alert_list_item_txt1));
		assertEquals("Filter needs changing", row(list, 0, R.id.alert_list_item_txt2));
		assertEquals("Alert ID: 105", row(list, 1, R.id.alert_list_item_txt1));
		// Opening the list must mark every alert stored for this gateway as viewed.
		for (Alert alert : new CynebexDbService().getAlerts("MUTUAL0001")) {
			assertTrue(alert.isViewed);
		}
	}

	private static Alert alert(int status, String type, long set, long reset) {
		Alert alert = new Alert();
		alert.status = status;
		alert.alarmType = type;
		alert.dateTimeSetString = "/Date(" + set + "-0500)/";
		alert.dateTimeReset = "/Date(" + reset + "-0500)/";
		return alert;
	}

	/**
	 * Syncs the alert as the gateway's only one, and asks whether the gateway has a new alert.
	 */
	private static boolean countsAsNew(Alert alert) {
		CynebexDbService db = new CynebexDbService();
		db.syncAlertsWithDataBase(Arrays.asList(alert), "GW");
		return db.doesAlertExist("GW");
	}

	@Test
	public void whichAlertsCountAsNew() {
		long now = new AlertsUtils().getUTCdatetimeAsMillis();
		// Status 0 with type Critical counts as new, and status 1 does not. A Minor alert set 5
		// hours ago and reset 10 hours ago still counts, while a Reminder counts in neither order
		// of set and reset at these offsets.
		assertTrue(countsAsNew(alert(0, "Critical", now, now - HOUR)));
		assertFalse(countsAsNew(alert(1, "Critical", now, now - HOUR)));
		assertTrue(countsAsNew(alert(0, "Minor", now - 5 * HOUR, now - 10 * HOUR)));
		assertFalse(countsAsNew(alert(0, "Reminder", now - HOUR, now - 10 * HOUR)));
		assertFalse(countsAsNew(alert(0, "Reminder", now - 5 * HOUR, now - 2 * HOUR)));
	}

	@Test
	public void viewedStateSurvivesASync() {
		long now = new AlertsUtils().getUTCdatetimeAsMillis();
		CynebexDbService db = new CynebexDbService();
		List<Alert> fromPortal = Arrays.asList(alert(0, "Critical", now - HOUR, now - 2 * HOUR));
		db.syncAlertsWithDataBase(fromPortal, "GW");
		db.updateALertToViewed("GW");
		// A second sync of the same alert keeps a single row and its viewed flag, so the gateway
		// reports no new alert.
		db.syncAlertsWithDataBase(Arrays.asList(alert(0, "Critical", now - HOUR, now - 2 * HOUR)), "GW");
		assertEquals(1, db.getAlerts("GW").size());
		assertTrue(db.getAlerts("GW").get(0).isViewed);
		assertFalse(db.doesAlertExist("GW"));
	}
}
