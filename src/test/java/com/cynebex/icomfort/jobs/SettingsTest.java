/*
 * Checks the settings screen opened from the thermostat screen's menu. openSettings logs in
 * fielduser2 and opens Upstairs in the Field Office. openDemoSettings logs in through the form as
 * demo and opens a chosen demo building. Both store the thermostat screen in a field, so
 * host.returnResult can hand the finished settings screen's result back to it. Tests then check
 * the portal's data in host.portal.data() to see which requests reached it.
 */
package com.cynebex.icomfort.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynebex.icomfort.activity.AlertsActivity;
import com.cynebex.icomfort.activity.BuildingsListActivity;
import com.cynebex.icomfort.activity.HelpActivity;
import com.cynebex.icomfort.activity.LoginActivity;
import com.cynebex.icomfort.activity.SettingsActivity;
import com.cynebex.icomfort.activity.ThermostatZonesActivity;
import com.cynebex.icomfort.host.AppHost;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.HorizontalPager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen, opened from the thermostat screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private AppHost host;
	/**
	 * Set by both open helpers, then passed to returnResult.
	 */
	private ThermostatZonesActivity thermostat;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	/**
	 * Opens the Upstairs system of the Field Office, whose first zone runs a program.
	 */
	private SettingsActivity openSettings() {
		AppHost.logInAs("fielduser2", "fieldstandin2");
		// First building, then first system; that system's first zone runs a program.
		thermostat = (ThermostatZonesActivity) host.tapRow(host.tapRow(host.start(BuildingsListActivity.class), 0), 0);
		shadowOf(thermostat).clickMenuItem(R.id.options_settings);
		return (SettingsActivity) host.next();
	}

	private JsonObject zone() {
		// The first zone of FIELDUSER001 in the portal's data, which requests from the settings
		// screen change.
		return host.portal.data().getAsJsonObject("gateways").getAsJsonArray("FIELDUSER001").get(0).getAsJsonObject();
	}

	@Test
	public void showsTheVersionAndOpensTheAboutPage() {
		SettingsActivity settings = openSettings();
		assertEquals("1.0", ((TextView) settings.findViewById(R.id.settings_version_value)).getText().toString());
		settings.findViewById(R.id.settings_about_Layout).performClick();
		host.idle();
		Intent page = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://www.hvacportal.example/about", page.getDataString());

		// Without a URL in the about answer, the same tap shows the server_not_responding dialog.
		host.portal.data().getAsJsonObject("about").remove("URL");
		settings.findViewById(R.id.settings_about_Layout).performClick();
		host.idle();
		assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains(settings.getString(R.string.server_not_responding)));
	}

	@Test
	public void modeCheckBoxSwitchesToManualAndBackReturnsTheZones() {
		SettingsActivity settings = openSettings();
		CheckBox mode = (CheckBox) settings.findViewById(R.id.settings_mode_checkbox);
		// Checked means the zone is in program mode.
		assertTrue(mode.isChecked());
		mode.performClick();
		host.idle();
		// Unchecking sends Program_Schedule_Mode "0" and relabels the box Manual mode.
		assertEquals("0", zone().get("Program_Schedule_Mode").getAsString());
		assertEquals("Manual mode", ((TextView) settings.findViewById(R.id.mode_label_txt)).getText().toString());

		// The back key finishes settings; returnResult then passes its result to the thermostat
		// screen, whose program spinner shows "heat or cool".
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());
		host.returnResult(settings, thermostat);
		Spinner modes = (Spinner) ((HorizontalPager) thermostat.findViewById(R.id.mainpager)).getChildAt(0)
				.findViewById(R.id.thermostat_spinner_programmmode);
		assertEquals("heat or cool", modes.getSelectedItem());
	}

	/**
	 * Logs in as the demo user and opens the settings of the building's first zone.
	 */
	private SettingsActivity openDemoSettings(int building) {
		// The demo login goes through the form, not logInAs, so it follows the same path as a user
		// typing it.
		LoginActivity login = host.start(LoginActivity.class);
		((EditText) login.findViewById(R.id.username_txt)).setText("demo");
		((EditText) login.findViewById(R.id.password_txt)).setText("demo123");
		login.findViewById(R.id.login_btn).performClick();
		host.idle();
		// The index picks the demo building, and its row opens a thermostat screen directly.
		thermostat = (ThermostatZonesActivity) host.tapRow(host.next(), building);
		shadowOf(thermostat).clickMenuItem(R.id.options_settings);
		return (SettingsActivity) host.next();
	}

	@Test
	public void demoUserSwitchesModeWithoutARequest() {
		SettingsActivity settings = openDemoSettings(1);
		((CheckBox) settings.findViewById(R.id.settings_mode_checkbox)).performClick();
		host.idle();
		assertEquals("Program mode", ((TextView) settings.findViewById(R.id.mode_label_txt)).getText().toString());
		// The label switched to Program mode, yet the portal's value for DEMO0002 still reads "0",
		// so no request reached it.
		assertEquals("0", host.portal.data().getAsJsonObject("gateways").getAsJsonArray("DEMO0002").get(0)
				.getAsJsonObject().get("Program_Schedule_Mode").getAsString());
	}

	@Test
	public void demoZoneWhoseNumberIsNoListPositionKeepsTheScreenOpen() {
		// Zone number 5 matches no position in the demo list, and the tap must still leave the
		// screen open.
		host.portal.data().getAsJsonObject("gateways").getAsJsonArray("DEMO0001").get(0).getAsJsonObject()
				.addProperty("Zone_Number", "5");
		SettingsActivity settings = openDemoSettings(0);
		((CheckBox) settings.findViewById(R.id.settings_mode_checkbox)).performClick();
		host.idle();
		assertFalse(settings.isFinishing());
	}

	@Test
	public void needHelpReturnsToTheThermostatScreenInHelpMode() {
		SettingsActivity settings = openSettings();
		// Need help finishes settings; after the result returns and ten seconds pass, the
		// thermostat screen opens help with programSpinnerText "Summer".
		settings.findViewById(R.id.settings_help_Layout).performClick();
		assertTrue(settings.isFinishing());
		host.returnResult(settings, thermostat);
		host.idleFor(10);
		Activity help = host.next();
		assertTrue(help instanceof HelpActivity);
		assertEquals("Summer", help.getIntent().getStringExtra("programSpinnerText"));
	}

	@Test
	public void alertsOpenTheGatewaysAlerts() {
		SettingsActivity settings = openSettings();
		// The alerts row opens AlertsActivity for the gateway whose settings are open, passed as
		// gatewaySNo.
		settings.findViewById(R.id.settings_alerts_Layout).performClick();
		Activity alerts = host.next();
		assertTrue(alerts instanceof AlertsActivity);
		assertEquals("FIELDUSER001", alerts.getIntent().getStringExtra("gatewaySNo"));
	}
}
