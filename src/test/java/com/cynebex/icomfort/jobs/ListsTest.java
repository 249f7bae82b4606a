/*
 * Checks the buildings, systems and zones lists. setUp logs in fielduser2 for every test; one test
 * logs in homeowner instead. tap() returns the screen a row opens, or null when the row shows a
 * dialog instead, and the dialog is then read through AppHost.dialog(). Several tests remove or
 * follow data in host.portal.data() to reach the empty cases.
 */
package com.cynebex.icomfort.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.cynebex.icomfort.activity.BuildingsListActivity;
import com.cynebex.icomfort.activity.SystemsListActivity;
import com.cynebex.icomfort.activity.ThermostatZonesActivity;
import com.cynebex.icomfort.activity.ZonesListActivity;
import com.cynebex.icomfort.builder.ThermostatBuilder;
import com.cynebex.icomfort.host.AppHost;
import com.cynebex.icomfort.library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The buildings, systems and zones lists, from a user who stays logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		AppHost.logInAs("fielduser2", "fieldstandin2");
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	private static String row(Activity activity, int position) {
		ListView list = list(activity);
		// Rows here use the platform's text1 view for their label.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1)).getText().toString();
	}

	private Activity tap(Activity activity, int position) {
		return host.tapRow(activity, position);
	}

	@Test
	public void buildingsListOpensSystemsOrTheirOneSystemsThermostats() {
		BuildingsListActivity buildings = host.start(BuildingsListActivity.class);
		assertEquals(3, list(buildings).getAdapter().getCount());
		assertEquals("Field Office", row(buildings, 0));

		// Building 0 has several systems, so its row opens the systems list rather than a
		// thermostat.
		Activity systems = tap(buildings, 0);
		assertTrue(systems instanceof SystemsListActivity);
		assertEquals(3, list(systems).getAdapter().getCount());
		assertEquals("Upstairs", row(systems, 0));

		// Building 2 opens nothing and shows a "System not found" dialog with an OK button.
		assertNull(tap(buildings, 2));
		assertEquals("[System not found, There are no systems in this building., OK]",
				AppHost.texts(AppHost.dialog().getWindow().getDecorView()).toString());
	}

	@Test
	public void aSystemsAnswerWithNoListSaysThereAreNoSystems() {
		BuildingsListActivity buildings = host.start(BuildingsListActivity.class);
		// Removing Systems from the user's portal record after the list has loaded makes the next
		// answer carry no list, which leads to the no-systems message.
		host.portal.data().getAsJsonObject("users").getAsJsonObject("fielduser2").remove("Systems");
		assertNull(tap(buildings, 0));
		assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains(buildings.getString(R.string.no_systems_associated)));
	}

	@Test
	public void buildingWithOneSystemOpensItsThermostatScreen() {
		// homeowner's building has one system, so the tap skips the systems list and opens
		// thermostat HOME0001.
		AppHost.logInAs("homeowner", "homeowner1");
		BuildingsListActivity buildings = host.start(BuildingsListActivity.class);
		Activity thermostat = tap(buildings, 0);
		assertTrue(thermostat instanceof ThermostatZonesActivity);
		assertEquals("HOME0001", thermostat.getIntent().getStringExtra("gatewaySN"));
	}

	@Test
	public void systemsListOpensThermostatsOrSaysThereAreNone() {
		BuildingsListActivity buildings = host.start(BuildingsListActivity.class);
		Activity systems = tap(buildings, 1);
		// Both row labels are joined in list form so one assertion checks their order.
		assertEquals("[Cabin, Boathouse]", "[" + row(systems, 0) + ", " + row(systems, 1) + "]");

		Activity thermostat = tap(systems, 0);
		assertTrue(thermostat instanceof ThermostatZonesActivity);
		assertEquals("FIELDUSER003", thermostat.getIntent().getStringExtra("gatewaySN"));

		// The Boathouse row opens nothing and shows the no-thermostats dialog instead.
		assertNull(tap(systems, 1));
		AlertDialog noThermostats = (AlertDialog) AppHost.dialog();
		assertTrue(AppHost.texts(noThermostats.getWindow().getDecorView()).contains(systems.getString(R.string.no_thermostats_associated)));
		// Its negative button returns to the buildings list and finishes the systems list.
		noThermostats.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.idle();
		assertTrue(host.next() instanceof BuildingsListActivity);
		assertTrue(systems.isFinishing());
	}

	@Test
	public void systemsListGoesBackToBuildings() {
		Activity systems = tap(host.start(BuildingsListActivity.class), 0);
		systems.onBackPressed();
		assertTrue(host.next() instanceof BuildingsListActivity);
		assertTrue(systems.isFinishing());
	}

	@Test
	public void zonesListOpensTheTappedZone() {
		// The zones list is started from an intent carrying the zones JSON and the system name.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZonesListActivity.class);
		intent.putExtra("thermostatJSON", AppHost.zonesJson("FIELDUSER002", "fielduser2", "fieldstandin2"));
		intent.putExtra("systemName", "Offices");
		ZonesListActivity zonesList = host.start(ZonesListActivity.class, intent);
		assertEquals(6, list(zonesList).getAdapter().getCount());
		assertEquals("Office B", row(zonesList, 2));

		Activity thermostat = tap(zonesList, 2);
		assertTrue(thermostat instanceof ThermostatZonesActivity);
		// Parsing the JSON handed to the new screen shows it carries the tapped zone, Office B,
		// and not only a row number.
		assertEquals("Office B", new ThermostatBuilder().getThermostatFromJson(thermostat.getIntent().getStringExtra("thermostatJSON")).getZoneName());
	}
}
