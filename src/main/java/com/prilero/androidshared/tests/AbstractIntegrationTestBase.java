package com.prilero.androidshared.tests;

import com.prilero.androidshared.utils.AbstractHttpHelper;
import com.prilero.androidshared.utils.MMPrefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Switches the shared HTTP helper to the test account and TestAdapter into TEST mode before any
 * test runs, then restores DEVELOPMENT after the class finishes.
 */
public class AbstractIntegrationTestBase {
	@BeforeClass
	public static void setup() {
		AbstractHttpHelper.adminUsername = MMPrefs.testUser;
		AbstractHttpHelper.adminPassword = MMPrefs.testPass;
		TestAdapter.testMode =  TestAdapter.TestModes.TEST;
	}

	@AfterClass
	public static void tearDown() {
		// Resets to DEVELOPMENT even when ENVIRONMENT is PROD, so the initial SILENT value is not
		// restored.
		TestAdapter.testMode =  TestAdapter.TestModes.DEVELOPMENT;
	}

}
