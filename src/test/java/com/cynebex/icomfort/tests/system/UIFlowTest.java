/*
 * Navigation tests that start on the buildings list, click through to systems and then to
 * thermostat zones, and assert which activity is in front after each step. setUp stores a fixed
 * username before each test. Every helper waits for a named activity before the next click, so
 * taps reach the list that has just opened. tearDown only finishes the activity, and no saved
 * preferences are restored here.
 */
package com.cynebex.icomfort.tests.system;

import android.content.Context;

import com.jayway.android.robotium.solo.Solo;
import com.cynebex.icomfort.activity.BuildingsListActivity;
import com.cynebex.icomfort.activity.SystemsListActivity;
import com.cynebex.icomfort.activity.ThermostatZonesActivity;
import com.cynebex.icomfort.utils.IcomfortPreferencesManager;
import com.prilero.androidshared.tests.AbstractActivityInstrumentationTestCase;

public class UIFlowTest extends
		AbstractActivityInstrumentationTestCase<BuildingsListActivity> {
	private Solo solo;
	private Context mContext = null;
	private static final String userName = "mmuser01";
	private static final String TARGET_PACKAGE_ID = "com.cynebex.icomfort.root";

	public UIFlowTest() {
		super(TARGET_PACKAGE_ID,
				BuildingsListActivity.class);
	}

	protected void setUp() throws Exception {
		super.setUp();
		solo = new Solo(getInstrumentation(),
				getActivity());
		mContext = getActivity();
		IcomfortPreferencesManager.storeUsername(mContext, userName);

	}

	private void openBuildingListActivity() {
		solo.waitForActivity(BuildingsListActivity.class.getName());
	}

	private void openSystemsListActivity() {
		solo.waitForActivity(SystemsListActivity.class.getName());

	}

	private void openThermostatActivity() {
		solo.waitForActivity(ThermostatZonesActivity.class.getName());

	}

	/**
	 * Passes the index straight to Solo.clickInList; both tests use 0 at every level of the
	 * drill-down.
	 */
	private void clickOnListOnIndex(int index) {
		solo.clickInList(index);
	}

	public void testCanOpenSystemsOnBuildingsClick() {
		openBuildingListActivity();
		clickOnListOnIndex(0);
		openSystemsListActivity();
		solo.assertCurrentActivity("SystemsListActivity found",
				SystemsListActivity.class);
	}

	public void testCanOpenThermostatOnSystemClick() {
		openBuildingListActivity();
		clickOnListOnIndex(0);
		openSystemsListActivity();
		// The second click goes to the systems list reached by the wait above, which should open
		// the thermostat zones screen.
		clickOnListOnIndex(0);
		openThermostatActivity();
		solo.assertCurrentActivity("ThermostatZonesActivity found",
				ThermostatZonesActivity.class);
	}

	public void tearDown() throws Exception {
		getActivity().finish();
		super.tearDown();
	}
}
