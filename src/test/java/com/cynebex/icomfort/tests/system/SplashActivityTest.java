/*
 * UI tests for the splash screen's routing, where the stay-logged-in preference decides whether
 * the flow reaches the login screen or the buildings list. setUp saves the current flag and
 * username, then stores a known valid username. tearDown puts both original values back, finalizes
 * Solo and finishes the activity. Each test waits for the target activity and then checks the
 * landing screen by searching for its title string from resources.
 */
package com.cynebex.icomfort.tests.system;

import android.content.Context;

import com.jayway.android.robotium.solo.Solo;
import com.cynebex.icomfort.activity.BuildingsListActivity;
import com.cynebex.icomfort.activity.LoginActivity;
import com.cynebex.icomfort.activity.SplashActivity;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.utils.IcomfortPreferencesManager;
import com.prilero.androidshared.tests.AbstractActivityInstrumentationTestCase;

public class SplashActivityTest extends
		AbstractActivityInstrumentationTestCase<SplashActivity> {

	private Solo solo;
	private Context mContext = null;
	private String validUsername = "mmuser01";
	private String usernameLoggedin;
	private Boolean userLoggedin;
	private static final String TARGET_PACKAGE_ID = "com.cynebex.icomfort.root";

	public SplashActivityTest() {
		super(TARGET_PACKAGE_ID, SplashActivity.class);

	}

	protected void setUp() throws Exception {
		super.setUp();
		solo = new Solo(getInstrumentation(), getActivity());
		mContext = getActivity();
		userLoggedin = IcomfortPreferencesManager
				.isStayUserLoggedInChecked(mContext);
		usernameLoggedin = IcomfortPreferencesManager.getUsername(mContext);
		// Stored after the save on the line above, so tearDown can still restore the earlier
		// username.
		IcomfortPreferencesManager.storeUsername(mContext, validUsername);
	}

	public void testCanOpenLoginIfUserIsNotLoggedIn() {

		// Forces the not-logged-in path; the assertion then looks for the login screen's title
		// text.
		IcomfortPreferencesManager.setStayUserLoggedIn(mContext, false);
		solo.waitForActivity(LoginActivity.class.getName());
		assertTrue(solo.searchText(mContext.getText(R.string.log_in_txt)
				.toString()));

	}

	public void testCanOpenBuildingsIfUserIsLoggedIn() {

		IcomfortPreferencesManager.setStayUserLoggedIn(mContext, true);
		solo.waitForActivity(BuildingsListActivity.class.getName());
		assertTrue(solo.searchText(mContext.getText(R.string.myhomes_title)
				.toString()));

	}

	public void testSplashRedirectToNextActivity() {

		Boolean userloggedInStatus = IcomfortPreferencesManager
				.isStayUserLoggedInChecked(mContext);
		// Unlike the two tests above, this test does not set the flag and expects whichever screen
		// matches the value already stored; a null Boolean here would throw on unboxing.
		if (userloggedInStatus) {
			solo.waitForActivity(BuildingsListActivity.class.getName());
			assertTrue(solo.searchText(mContext.getText(R.string.myhomes_title)
					.toString()));
		} else {
			solo.waitForActivity(LoginActivity.class.getName());
			assertTrue(solo.searchText(mContext.getText(R.string.log_in_txt)
					.toString()));
		}
	}

	public void tearDown() throws Exception {

		try {
			IcomfortPreferencesManager.setStayUserLoggedIn(mContext,
					userLoggedin);
			IcomfortPreferencesManager.storeUsername(mContext, usernameLoggedin);
			soloFinalize(solo);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		getActivity().finish();
		super.tearDown();
	}

}
