/*
 * Exercises the username preference helpers against the test's Android context, where each test
 * writes a username and checks the boolean or value handed back. setUp saves whatever username was
 * stored before the test, and tearDown writes it back, so the device's saved login is left as it
 * was found.
 */
package com.cynebex.icomfort.tests.system;

import android.test.AndroidTestCase;

import com.cynebex.icomfort.utils.IcomfortPreferencesManager;

public class IcomfortPreferencesManagerTest extends AndroidTestCase {
	private String currentUserName = null;

	protected void setUp() throws Exception {
		super.setUp();
		currentUserName = IcomfortPreferencesManager.getUsername(mContext);
	}

	public void tearDown() throws Exception {
		try {
			// Runs before super.tearDown(), which clears this test's fields; any failure is
			// printed and swallowed so that tearDown itself never fails.
			IcomfortPreferencesManager.storeUsername(mContext, currentUserName);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.tearDown();
	}

	public void testStoresLoggedInUser() {

		assertTrue(IcomfortPreferencesManager.storeUsername(mContext,
				"First Username"));
	}

	public void testRetrivesLoggedInUser() {

		IcomfortPreferencesManager.storeUsername(mContext, "Second Username");
		// Passes only if getUsername reads back, in the same context, the value that storeUsername
		// has just written.
		assertEquals("Second Username",
				IcomfortPreferencesManager.getUsername(mContext));

	}

	public void testLogoutLoggedInUser() {

		IcomfortPreferencesManager.storeUsername(mContext, "Third Username");
		assertTrue(IcomfortPreferencesManager.logoutUsername(mContext));
	}

}
