package com.cynebex.icomfort.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cynebex.icomfort.activity.HelpModeActivity;
import com.cynebex.icomfort.activity.SampleThermostatZonesAcitivity;
import com.cynebex.icomfort.activity.SplashActivity1;
import com.cynebex.icomfort.activity.ThermostatZonesActivity;
import com.cynebex.icomfort.host.AppHost;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.HorizontalPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 12: the alternate screens, each opened from an intent.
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
		host.idleFor(6);
		Activity next = host.next();
		assertTrue(next instanceof ThermostatZonesActivity);
		assertEquals("Main Floor", AppHost.title(next));
	}

	@Test
	public void sampleThermostatScreenShowsTheZones() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SampleThermostatZonesAcitivity.class);
		intent.putExtra("thermostatJSON", AppHost.zonesJson("HOME0001", "homeowner", "homeowner1"));
		intent.putExtra("gatewaySN", "HOME0001");
		intent.putExtra("systemName", "Main Floor");
		intent.putExtra("prefTemp", "0");
		Activity sample = host.start(SampleThermostatZonesAcitivity.class, intent);
		View page = ((HorizontalPager) sample.findViewById(R.id.mainpager)).getChildAt(0);
		assertTrue(AppHost.texts(page).contains("71"));
		assertTrue(AppHost.texts(page).contains("50%"));
	}

	@Test
	public void helpModeScreenShowsTheHelpLayerOverTheThermostat() {
		Activity helpMode = host.start(HelpModeActivity.class);
		assertEquals("75", AppHost.texts(helpMode.findViewById(R.id.thermostat_currentIndoorTemp)).get(0));
		assertEquals(View.VISIBLE, helpMode.findViewById(R.id.thermostat_help_mode_transparent_panel).getVisibility());
	}
}
