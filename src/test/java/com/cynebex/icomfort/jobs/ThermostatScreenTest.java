/*
 * Exercises ThermostatZonesActivity end to end under Robolectric. Each test logs a user in through
 * AppHost and taps from the buildings list to a system with open. It then works the screen's
 * pagers, set-point wheels, mode spinners, away button and menu. Results are checked on screen and
 * in the portal data from host.portal.data(), read per zone with zone(), and some tests edit that
 * data to stand for portal-side changes before idling for a refresh. drag and swipeToNextPage
 * replay a down, move and up touch sequence, then idle so queued work finishes.
 */
package com.cynebex.icomfort.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynebex.icomfort.activity.BuildingsListActivity;
import com.cynebex.icomfort.activity.HelpActivity;
import com.cynebex.icomfort.activity.LoginActivity;
import com.cynebex.icomfort.activity.SettingsActivity;
import com.cynebex.icomfort.activity.ThermostatZonesActivity;
import com.cynebex.icomfort.host.AppHost;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.HorizontalPager;
import com.cynebex.icomfort.view.customspinner.CustomSpinnerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The thermostat screen, reached through the lists as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class ThermostatScreenTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	/**
	 * Opens the system at the positions given, from the buildings list of a user who stays
	 * logged in; a building with one system opens it at once.
	 */
	private ThermostatZonesActivity open(String user, String password, int building, int system) {
		AppHost.logInAs(user, password);
		Activity next = host.tapRow(host.start(BuildingsListActivity.class), building);
		// A negative system skips the second tap; if the screen reached is not a
		// ThermostatZonesActivity, the cast below throws ClassCastException.
		if (system >= 0) {
			next = host.tapRow(next, system);
		}
		return (ThermostatZonesActivity) next;
	}

	private ThermostatZonesActivity openHome() {
		// Building 0 of this user opens its system straight away, so no system row is tapped.
		return open("homeowner", "homeowner1", 0, -1);
	}

	private JsonObject zone(String gatewaySN, int position) {
		// Reads the live portal JSON, so the values seen are the portal's current state. A gateway
		// missing from the data gives null from getAsJsonArray and then a NullPointerException,
		// and a position past the end throws IndexOutOfBoundsException.
		return host.portal.data().getAsJsonObject("gateways").getAsJsonArray(gatewaySN).get(position).getAsJsonObject();
	}

	private static View page(Activity screen, int page) {
		// getChildAt gives null for an index outside the pager, so callers then fail on
		// findViewById.
		return ((HorizontalPager) screen.findViewById(R.id.mainpager)).getChildAt(page);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String wheel(View page, int id) {
		return ((CustomSpinnerView) page.findViewById(id)).getCurrentView().getText().toString();
	}

	/**
	 * Drags the wheel by whole rows; a positive count brings higher values to the middle.
	 */
	private void drag(CustomSpinnerView wheel, int rows) {
		// One row is taken as a third of the wheel's height.
		float rowHeight = (float) wheel.getHeight() / 3;
		float from = wheel.getHeight() / 2f;
		// Positive rows move the finger up, half a row past the whole rows. For a height of 300,
		// rowHeight is 100 and from is 150: rows = 1 gives to = 150 - 100 - 50 = 0, and rows = -1
		// gives 300. Zero rows gives no move at all.
		float to = from - rows * rowHeight - Math.signum(rows) * rowHeight / 2;
		long time = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, from, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 10, to, 0));
		// Callers read the portal right after drag, so this idle is what lets the change arrive
		// before they look.
		host.idle();
	}

	@Test
	public void showsAPageAZoneAndTheZoneDrawer() {
		// Building 0, system row 1 is Offices: six pages in the main pager and two in the zone
		// drawer pager.
		ThermostatZonesActivity screen = open("fielduser2", "fieldstandin2", 0, 1);
		assertEquals("Offices's Zones", AppHost.title(screen));
		HorizontalPager pages = (HorizontalPager) screen.findViewById(R.id.mainpager);
		assertEquals(6, pages.getChildCount());
		assertEquals("72", text(page(screen, 2), R.id.thermostat_currentIndoorTemp));
		assertEquals("cooling", text(page(screen, 2), R.id.thermostat_system_status_txt));
		assertEquals(2, ((HorizontalPager) screen.findViewById(R.id.pager)).getChildCount());
		assertEquals("Server Room", text(screen.findViewById(R.id.pager), R.id.zone5_tv_name));

		// Tapping the zone 3 entry must scroll the main pager to index 2, a scrollX of twice its
		// width.
		screen.findViewById(R.id.FL_zone3_curtain).performClick();
		assertEquals(2 * pages.getWidth(), pages.getScrollX());

		// One swipe moves exactly one page, to three widths.
		swipeToNextPage(pages);
		assertEquals(3 * pages.getWidth(), pages.getScrollX());
	}

	private void swipeToNextPage(HorizontalPager pages) {
		long time = SystemClock.uptimeMillis();
		// Starts 10 px from the right edge and lifts at x = 10, a leftward drag across nearly the
		// whole width.
		pages.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, pages.getWidth() - 10, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 10, 100, 0));
		host.idle();
	}

	@Test
	public void aManualZoneBesideAProgramZoneKeepsItsModeUntilOneIsChosen() {
		ThermostatZonesActivity screen = open("fielduser2", "fieldstandin2", 0, 0);
		// Showing page 1 and idling 20 lets refreshes run while the manual zone is shown. Its
		// Operation_Mode must stay 3 and its spinner must keep heat or cool through them.
		swipeToNextPage((HorizontalPager) screen.findViewById(R.id.mainpager));
		host.idleFor(20);
		assertEquals("3", zone("FIELDUSER001", 1).get("Operation_Mode").getAsString());
		Spinner modes = (Spinner) page(screen, 1).findViewById(R.id.thermostat_spinner_programmmode);
		assertEquals("heat or cool", modes.getSelectedItem());

		// cool only is sent as 2 for zone 1, and zone 0's Program_Schedule_Mode must stay 1,
		// untouched by the change to its neighbour.
		host.select(modes, "cool only");
		assertEquals("2", zone("FIELDUSER001", 1).get("Operation_Mode").getAsString());
		assertEquals("1", zone("FIELDUSER001", 0).get("Program_Schedule_Mode").getAsString());
	}

	@Test
	public void aManualModeTheLookupDoesNotNameIsNotSent() {
		// Renamed before the screen opens, so any lookup the app reads lacks a heat or cool entry.
		// The assert below then requires that no mode is written, leaving Operation_Mode at 3
		// after the same 20 of idling.
		for (JsonElement info : host.portal.data().getAsJsonArray("lookupInfo")) {
			if ("heat or cool".equals(info.getAsJsonObject().get("description").getAsString())) {
				info.getAsJsonObject().addProperty("description", "heat & cool");
			}
		}
		ThermostatZonesActivity screen = open("fielduser2", "fieldstandin2", 0, 0);
		swipeToNextPage((HorizontalPager) screen.findViewById(R.id.mainpager));
		host.idleFor(20);
		assertEquals("3", zone("FIELDUSER001", 1).get("Operation_Mode").getAsString());
	}

	@Test
	public void setPointWheelsSendTheirValuesAndKeepTheDeadBand() {
		ThermostatZonesActivity screen = openHome();
		View page = page(screen, 0);
		// The home zone starts at 68 heat and 78 cool.
		assertEquals("68.0", wheel(page, R.id.heat_to_spinner));
		assertEquals("78.0", wheel(page, R.id.cool_to_spinner));

		drag((CustomSpinnerView) page.findViewById(R.id.heat_to_spinner), 1);
		assertEquals(69.0, zone("HOME0001", 0).get("Heat_Set_Point").getAsDouble(), 0);

		// Eight more rows take heat from 69 to 77, and cool is pushed from 78 to 80 to keep a
		// 3-degree gap. Both values must reach the portal.
		drag((CustomSpinnerView) page.findViewById(R.id.heat_to_spinner), 8);
		assertEquals("80.0", wheel(page, R.id.cool_to_spinner));
		assertEquals(77.0, zone("HOME0001", 0).get("Heat_Set_Point").getAsDouble(), 0);
		assertEquals(80.0, zone("HOME0001", 0).get("Cool_Set_Point").getAsDouble(), 0);
		// After idling 10, the page is looked up afresh and the wheels must still show 77 and 80,
		// so a refresh does not undo the sent values.
		host.idleFor(10);
		assertEquals("77.0", wheel(page(screen, 0), R.id.heat_to_spinner));
		assertEquals("80.0", wheel(page(screen, 0), R.id.cool_to_spinner));
	}

	@Test
	public void aCelsiusZoneShowsAndSendsItsSetPointsInHalfDegrees() {
		// This user's zone is in Celsius and the wheel steps by half degrees, so one row takes
		// 20.5 to 21.0.
		ThermostatZonesActivity screen = open("metricuser", "metricuser1", 0, -1);
		View page = page(screen, 0);
		assertEquals("20.5", wheel(page, R.id.heat_to_spinner));
		assertEquals("25.0", wheel(page, R.id.cool_to_spinner));

		drag((CustomSpinnerView) page.findViewById(R.id.heat_to_spinner), 1);
		assertEquals(21.0, zone("CELSIUS0001", 0).get("Heat_Set_Point").getAsDouble(), 0);
	}

	@Test
	public void operationAndFanModesAreSent() {
		ThermostatZonesActivity screen = openHome();
		// cool only is sent as Operation_Mode 2, and fan on as Fan_Mode 1.
		host.select((Spinner) page(screen, 0).findViewById(R.id.thermostat_spinner_programmmode), "cool only");
		assertEquals("2", zone("HOME0001", 0).get("Operation_Mode").getAsString());
		host.select((Spinner) page(screen, 0).findViewById(R.id.thermostat_spinner_fan), "on");
		assertEquals("1", zone("HOME0001", 0).get("Fan_Mode").getAsString());
	}

	@Test
	public void programScheduleSetsTheScheduleAndShowsItsSetPoints() {
		ThermostatZonesActivity screen = open("fielduser2", "fieldstandin2", 0, 0);
		// Save Energy is sent as schedule 3, and choosing it also refills both wheels with that
		// schedule's set points, 62 and 82.
		host.select((Spinner) page(screen, 0).findViewById(R.id.thermostat_spinner_programmmode), "Save Energy");
		assertEquals("3", zone("FIELDUSER001", 0).get("Program_Schedule_Selection").getAsString());
		assertEquals("62.0", wheel(page(screen, 0), R.id.heat_to_spinner));
		assertEquals("82.0", wheel(page(screen, 0), R.id.cool_to_spinner));
	}

	@Test
	public void aProgramChangeTheServerRefusesLeavesTheSetPoints() {
		ThermostatZonesActivity screen = open("fielduser2", "fieldstandin2", 0, 0);
		// Marked BAD only after the screen is built. The refused change must leave the selection
		// at 0 and heat at 68 instead of taking 62.
		zone("FIELDUSER001", 0).addProperty("ConnectionStatus", "BAD");
		host.select((Spinner) page(screen, 0).findViewById(R.id.thermostat_spinner_programmmode), "Save Energy");
		assertEquals("0", zone("FIELDUSER001", 0).get("Program_Schedule_Selection").getAsString());
		assertEquals("68.0", wheel(page(screen, 0), R.id.heat_to_spinner));
	}

	@Test
	public void awayCoversThePageUntilItIsCancelled() {
		ThermostatZonesActivity screen = openHome();
		// The click is followed by an idle so the request completes before Away_Mode is read.
		page(screen, 0).findViewById(R.id.thermostat_btn_away).performClick();
		host.idle();
		assertEquals("1", zone("HOME0001", 0).get("Away_Mode").getAsString());
		View panel = page(screen, 0).findViewById(R.id.thermostat_away_mode_transparent_panel);
		assertNotNull(panel);

		panel.findViewById(R.id.away_btn_trasparent).performClick();
		host.idle();
		assertEquals("0", zone("HOME0001", 0).get("Away_Mode").getAsString());
		// Cancelling removes the panel from the page, so the lookup by id gives null.
		assertNull(page(screen, 0).findViewById(R.id.thermostat_away_mode_transparent_panel));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void awayIsSentUnderALocaleWithADecimalComma() {
		ThermostatZonesActivity screen = openHome();
		page(screen, 0).findViewById(R.id.thermostat_btn_away).performClick();
		host.idle();
		assertEquals("1", zone("HOME0001", 0).get("Away_Mode").getAsString());
	}

	@Test
	public void offlineZoneIsCoveredUntilItRecovers() {
		// Building 1, system 0 reaches FIELDUSER003, whose zone starts offline: the panel covers
		// it and the wheels are disabled.
		ThermostatZonesActivity screen = open("fielduser2", "fieldstandin2", 1, 0);
		assertNotNull(screen.findViewById(R.id.thermostat_offline_mode_transparent_panel));
		assertFalse(page(screen, 0).findViewById(R.id.heat_to_spinner).isEnabled());

		zone("FIELDUSER003", 0).addProperty("ConnectionStatus", "GOOD");
		// Setting GOOD on the portal side and idling 10 lets a refresh see the recovery, which
		// must remove the panel and enable the wheel.
		host.idleFor(10);
		assertNull(screen.findViewById(R.id.thermostat_offline_mode_transparent_panel));
		assertTrue(page(screen, 0).findViewById(R.id.heat_to_spinner).isEnabled());
	}

	@Test
	public void refreshShowsChangesMadeOnThePortal() {
		ThermostatZonesActivity screen = openHome();
		zone("HOME0001", 0).addProperty("Indoor_Temp", 75);
		// The asserts pin the refresh timing: 71 still shows after 9, and 75 shows after 10.
		host.idleFor(9);
		assertEquals("71", text(page(screen, 0), R.id.thermostat_currentIndoorTemp));
		host.idleFor(1);
		assertEquals("75", text(page(screen, 0), R.id.thermostat_currentIndoorTemp));
	}

	@Test
	public void emptyZonesListOnRefreshSaysSoOnce() {
		ThermostatZonesActivity screen = openHome();
		// Removing zone 0 empties HOME0001's list, so the next refresh gets no zones.
		host.portal.data().getAsJsonObject("gateways").getAsJsonArray("HOME0001").remove(0);
		host.idleFor(10);
		assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains(screen.getString(R.string.no_thermostats_associated)));
		// Identity comparison: after another refresh the dialog must be the same object, so no
		// second dialog is shown.
		android.app.Dialog first = AppHost.dialog();
		host.idleFor(10);
		assertTrue(first == AppHost.dialog());
	}

	@Test
	public void optionsMenuOpensSettingsHelpAndLogsOut() {
		ThermostatZonesActivity screen = openHome();
		shadowOf(screen).clickMenuItem(R.id.options_settings);
		Activity settings = host.next();
		assertTrue(settings instanceof SettingsActivity);
		// Settings gets the thermostat as JSON in the thermostatJSON extra, which names the Living
		// Room zone.
		assertTrue(settings.getIntent().getStringExtra("thermostatJSON").contains("Living Room"));

		shadowOf(screen).clickMenuItem(R.id.options_help);
		assertTrue(host.next() instanceof HelpActivity);

		// Logout must start two screens in order, the buildings list and then LoginActivity, and
		// finish this screen.
		shadowOf(screen).clickMenuItem(R.id.options_logout);
		assertTrue(host.next() instanceof BuildingsListActivity);
		assertTrue(host.next() instanceof LoginActivity);
		assertTrue(screen.isFinishing());
	}
}
