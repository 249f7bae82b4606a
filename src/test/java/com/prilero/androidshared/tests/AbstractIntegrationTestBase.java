package com.prilero.androidshared.tests;

import com.cynebex.stubs.CynebexPortalStandIn;
import com.prilero.androidshared.utils.AbstractHttpHelper;
import com.prilero.androidshared.utils.MMPrefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * Switches the shared HTTP helper to the test account and TestAdapter into TEST mode before any
 * test runs, then restores DEVELOPMENT after the class finishes. The requests go to the portal
 * stand-in, and run under Robolectric, since the builders log through Android's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractIntegrationTestBase {
	@BeforeClass
	public static void setup() throws IOException {
		CynebexPortalStandIn.start().reset();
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
