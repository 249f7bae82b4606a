/*
 * Opens the app's alternate screens, each from an intent. SplashActivity1 is checked twice: once
 * for a user who stays logged in, and once paused and resumed while it sets up. openSample builds
 * the intent for SampleThermostatZonesAcitivity from AppHost.zonesJson. Its tests then edit
 * host.portal.data() so the screen's next refresh or request shows the change. HelpModeActivity is
 * started with no extras.
 */
package com.cynebex.icomfort.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.cynebex.icomfort.activity.HelpModeActivity;
import com.cynebex.icomfort.activity.SampleThermostatZonesAcitivity;
import com.cynebex.icomfort.activity.SplashActivity1;
import com.cynebex.icomfort.activity.ThermostatZonesActivity;
import com.cynebex.icomfort.host.AppHost;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.HorizontalPager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The alternate screens, each opened from an intent.
 */
@RunWith(RobolectricTestRunner.class)
public class AlternateScreensTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@Test
	public void splash1GoesOnToTheThermostatScreenForAUserWhoStaysLoggedIn() {
		AppHost.logInAs("homeowner", "homeowner1");
		host.start(SplashActivity1.class);
		// Six seconds of idling lets the splash screen's wait run out.
		host.idleFor(6);
		Activity next = host.next();
		assertTrue(next instanceof ThermostatZonesActivity);
		assertEquals("Main Floor", AppHost.title(next));
	}

	@Test
	public void splash1PausedWhileItSetsUpGoesOnWhenItIsBack() {
		AppHost.logInAs("homeowner", "homeowner1");
		// Built through Robolectric directly rather than host.start, so the test keeps the
		// controller and can pause and resume the activity.
		ActivityController<SplashActivity1> splash = Robolectric.buildActivity(SplashActivity1.class).setup();
		splash.pause();
		host.idleFor(6);
		// While paused, no screen starts even after the wait; only resuming and idling leads on to
		// the thermostat screen.
		assertNull(host.next());
		splash.resume();
		host.idle();
		assertTrue(host.next() instanceof ThermostatZonesActivity);
	}

	/**
	 * Supplies each extra the sample screen reads: the zones JSON for the gateway as fetched for
	 * this user, the gateway serial, the system name and a preferred temperature of "0".
	 */
	private Activity openSample(String gatewaySN, String user, String password) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SampleThermostatZonesAcitivity.class);
		intent.putExtra("thermostatJSON", AppHost.zonesJson(gatewaySN, user, password));
		intent.putExtra("gatewaySN", gatewaySN);
		intent.putExtra("systemName", "Main Floor");
		intent.putExtra("prefTemp", "0");
		return host.start(SampleThermostatZonesAcitivity.class, intent);
	}

	@Test
	public void sampleThermostatScreenShowsTheZones() {
		Activity sample = openSample("HOME0001", "homeowner", "homeowner1");
		// The first child of mainpager is the first zone's page, and texts() gathers every string
		// shown in it.
		View page = ((HorizontalPager) sample.findViewById(R.id.mainpager)).getChildAt(0);
		assertTrue(AppHost.texts(page).contains("71"));
		assertTrue(AppHost.texts(page).contains("50%"));
	}

	@Test
	public void sampleScreenFillsAndRefreshesBothCurtainPagesOfSixZones() {
		Activity sample = openSample("FIELDUSER002", "fielduser2", "fieldstandin2");
		// The curtain pager holds the zones on two pages: Lobby is on the first and Server Room on
		// the second.
		HorizontalPager curtain = (HorizontalPager) sample.findViewById(R.id.pager);
		assertTrue(AppHost.texts(curtain.getChildAt(0)).contains("Lobby"));
		assertTrue(AppHost.texts(curtain.getChildAt(1)).contains("Server Room"));

		// Index 4 of the gateway's zone array is Server Room, the fifth zone, which is why its
		// away image is zone5_away_img.
		JsonObject serverRoom = host.portal.data().getAsJsonObject("gateways").getAsJsonArray("FIELDUSER002").get(4).getAsJsonObject();
		serverRoom.addProperty("Indoor_Temp", 61);
		serverRoom.addProperty("Away_Mode", "1");
		// Ten seconds of idling covers a refresh, after which the second page shows 61 and the
		// away image.
		host.idleFor(10);
		assertTrue(AppHost.texts(curtain.getChildAt(1)).contains("61"));
		assertEquals(View.VISIBLE, curtain.getChildAt(1).findViewById(R.id.zone5_away_img).getVisibility());
		serverRoom.addProperty("Away_Mode", "0");
		host.idleFor(10);
		assertEquals(View.INVISIBLE, curtain.getChildAt(1).findViewById(R.id.zone5_away_img).getVisibility());
	}

	@Test
	public void sampleScreenSendsTheChosenProgramSchedule() {
		Activity sample = openSample("FIELDUSER001", "fielduser2", "fieldstandin2");
		Spinner modes = (Spinner) ((HorizontalPager) sample.findViewById(R.id.mainpager)).getChildAt(0)
				.findViewById(R.id.thermostat_spinner_programmmode);
		// Choosing Save Energy sends the schedule, leaving Program_Schedule_Selection at "3" for
		// the first zone in the portal's data.
		host.select(modes, "Save Energy");
		assertEquals("3", host.portal.data().getAsJsonObject("gateways").getAsJsonArray("FIELDUSER001").get(0)
				.getAsJsonObject().get("Program_Schedule_Selection").getAsString());
	}

	@Test
	public void helpModeScreenShowsTheHelpLayerOverTheThermostat() {
		// Started with no extras, the screen still shows an indoor temperature of 75 and the
		// transparent help panel.
		Activity helpMode = host.start(HelpModeActivity.class);
		assertEquals("75", AppHost.texts(helpMode.findViewById(R.id.thermostat_currentIndoorTemp)).get(0));
		assertEquals(View.VISIBLE, helpMode.findViewById(R.id.thermostat_help_mode_transparent_panel).getVisibility());
	}
}
