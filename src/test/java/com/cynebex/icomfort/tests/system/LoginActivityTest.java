/*
 * UI tests for the login screen, driven through a Robotium Solo bound to the launched activity.
 * setUp finds the username field and login button by resource id and saves the stored username and
 * the stay-logged-in flag. tearDown restores both, finalizes Solo and finishes the activity. Each
 * test types a username, presses the button, then waits for the buildings screen or for a message
 * loaded from string resources, so the expected texts follow the app's localized strings.
 */
package com.cynebex.icomfort.tests.system;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.jayway.android.robotium.solo.Solo;
import com.cynebex.icomfort.activity.BuildingsListActivity;
import com.cynebex.icomfort.activity.LoginActivity;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.utils.IcomfortPreferencesManager;
import com.prilero.androidshared.tests.AbstractActivityInstrumentationTestCase;

public class LoginActivityTest extends
		AbstractActivityInstrumentationTestCase<LoginActivity> {

	private Solo solo;
	private Context mContext = null;
	private EditText userName = null;
	private Button loginButton = null;
	private String currentUserName = null;
	private Boolean userLoggedin;
	/**
	 * Package id of the app under test, handed to the base test case constructor together with the
	 * activity class.
	 */
	private static final String TARGET_PACKAGE_ID = "com.cynebex.icomfort.root";

	public LoginActivityTest() {
		super(TARGET_PACKAGE_ID, LoginActivity.class);
	}

	protected void setUp() throws Exception {

		super.setUp();
		solo = new Solo(getInstrumentation(), getActivity());
		mContext = getActivity();
		userName = (EditText) solo.getCurrentActivity()
				.findViewById(R.id.username_txt);
		loginButton = (Button) solo.getCurrentActivity()
				.findViewById(R.id.login_btn);
		// Read before any test changes them; tearDown writes these values back, so a test that
		// logs in does not change the saved user or flag for later runs.
		currentUserName = IcomfortPreferencesManager.getUsername(mContext);
		userLoggedin = IcomfortPreferencesManager
				.isStayUserLoggedInChecked(mContext);
	}

	public void testCanLoginValidUser() {

		solo.enterText(userName, "mmuser01");
		solo.clickOnView(loginButton);
		solo.waitForActivity(BuildingsListActivity.class.getName());
		assertTrue(solo.searchText(mContext.getText(R.string.myhomes_title)
				.toString()));
	}

	public void testToastLoginFailedForInvalidUser() {
		solo.enterText(userName, "mmuser03");
		solo.clickOnView(loginButton);
		assertTrue(solo.waitForText(mContext.getText(R.string.login_failed)
				.toString()));
	}

	public void testCanToastIfUserNameIsEmpty() {
		solo.enterText(userName, "");
		solo.clickOnView(loginButton);
		assertTrue(solo.waitForText(mContext.getText(R.string.fill_user_name)
				.toString()));
	}

	public void testCanStayloggedinIfSelected() {
		solo.enterText(userName, "mmuser01");
		// Index 0 is the first check box on screen; the assertion below treats it as the option
		// that sets the stay-logged-in flag.
		solo.clickOnCheckBox(0);
		solo.clickOnView(loginButton);
		solo.waitForActivity(BuildingsListActivity.class.getName());
		assertEquals(true,
				IcomfortPreferencesManager.isStayUserLoggedInChecked(mContext));
	}

	public void testCanStayloggedOutIfUnselected() {
		solo.enterText(userName, "mmuser01");
		solo.clickOnView(loginButton);
		solo.waitForActivity(BuildingsListActivity.class.getName());
		assertEquals(false,
				IcomfortPreferencesManager.isStayUserLoggedInChecked(mContext));
	}

	public void tearDown() throws Exception {
		try {
			IcomfortPreferencesManager.storeUsername(mContext, currentUserName);
			IcomfortPreferencesManager.setStayUserLoggedIn(mContext,
					userLoggedin);
			soloFinalize(solo);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Sits outside the try, so the activity is finished even when restoring preferences or
		// finalizing Solo throws.
		getActivity().finish();
		super.tearDown();
	}

}
