/*
 * Checks the help screen. setUp logs in the homeowner user and opens the thermostat screen of the
 * first building, and openHelp taps the help menu item and takes the screen it starts. Each
 * question mark starts VISIBLE with its real control INVISIBLE. Tapping one shows the control and
 * a popover and hides the other question marks, and dismissing the popover undoes this. Away mode
 * and a Celsius set point at the end of its range change what the help screen shows.
 */
package com.cynebex.icomfort.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cynebex.icomfort.activity.BuildingsListActivity;
import com.cynebex.icomfort.activity.HelpActivity;
import com.cynebex.icomfort.activity.ThermostatZonesActivity;
import com.cynebex.icomfort.host.AppHost;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.HorizontalPager;
import com.cynebex.icomfort.utils.ThermostatLookupInfoManager;
import com.cynebex.icomfort.view.customspinner.CustomSpinnerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The help screen, opened from the thermostat screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	private AppHost host;
	/**
	 * Reassigned by the Celsius test, which logs in as another user after setUp has run.
	 */
	private ThermostatZonesActivity thermostat;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		AppHost.logInAs("homeowner", "homeowner1");
		thermostat = (ThermostatZonesActivity) host.tapRow(host.start(BuildingsListActivity.class), 0);
	}

	private HelpActivity openHelp() {
		// The shadow calls the activity's options handler as a tap on that menu item would.
		shadowOf(thermostat).clickMenuItem(R.id.options_help);
		return (HelpActivity) host.next();
	}

	/**
	 * Returns a View visibility constant so tests can compare it with VISIBLE or INVISIBLE.
	 */
	private static int shown(HelpActivity help, int id) {
		return help.findViewById(id).getVisibility();
	}

	@Test
	public void questionMarkShowsItsControlAndPopover() {
		HelpActivity help = openHelp();
		assertEquals(View.VISIBLE, shown(help, R.id.thermostat_help_spinner_programmode_questionmark));
		assertEquals(View.INVISIBLE, shown(help, R.id.thermostat_help_spinner_programmode_actual));

		help.findViewById(R.id.thermostat_help_spinner_programmode_questionmark).performClick();
		assertEquals(View.VISIBLE, shown(help, R.id.thermostat_help_spinner_programmode_actual));
		assertEquals("heat or cool", ((Button) help.findViewById(R.id.thermostat_help_spinner_programmode_actual)).getText().toString());
		assertEquals(View.INVISIBLE, shown(help, R.id.thermostat_help_away_questionmark));
		// The popover is found as the latest popup window the application has shown.
		PopupWindow popover = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popover.isShowing());
		// The popover holds exactly one text, the program-mode help string.
		assertEquals("[" + help.getString(R.string.help_program_mode) + "]", AppHost.texts(popover.getContentView()).toString());

		popover.dismiss();
		assertEquals(View.VISIBLE, shown(help, R.id.thermostat_help_away_questionmark));
		assertEquals(View.INVISIBLE, shown(help, R.id.thermostat_help_spinner_programmode_actual));
	}

	@Test
	public void aCelsiusSetPointAtTheEndOfTheRangeShowsOnItsWheel() {
		AppHost.logInAs("metricuser", "metricuser1");
		thermostat = (ThermostatZonesActivity) host.tapRow(host.start(BuildingsListActivity.class), 0);
		shadowOf(thermostat).clickMenuItem(R.id.options_help);
		// Takes the started intent instead of the screen itself, so COOL_VALUE can be changed
		// before HelpActivity is started by hand.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The last element of this list is the top end of the set-point range.
		List<Double> range = ThermostatLookupInfoManager.values;
		intent.putExtra("COOL_VALUE", range.get(range.size() - 1));
		HelpActivity help = host.start(HelpActivity.class, intent);
		help.findViewById(R.id.thermostat_help_customspinner_questionmark).performClick();
		// The wheel's current view must read the same value as String.valueOf gives for that
		// Double.
		assertEquals(String.valueOf(range.get(range.size() - 1)),
				((CustomSpinnerView) help.findViewById(R.id.cool_to_help)).getCurrentView().getText().toString());
	}

	@Test
	public void awayModeHidesTheProgramAndFanQuestionMarks() {
		View page = ((HorizontalPager) thermostat.findViewById(R.id.mainpager)).getChildAt(0);
		// Tapping away on the first zone's page, then idling, puts the zone in away mode before
		// help opens.
		page.findViewById(R.id.thermostat_btn_away).performClick();
		host.idle();
		HelpActivity help = openHelp();
		assertEquals(View.INVISIBLE, shown(help, R.id.thermostat_help_spinner_programmode_questionmark));
		assertEquals(View.INVISIBLE, shown(help, R.id.thermostat_help_spinner_fan_questionmark));
		assertEquals(View.VISIBLE, shown(help, R.id.thermostat_help_away_questionmark));
	}
}
