/*
 * Checks logging in through the form. logIn fills the user name and password, taps the button,
 * idles, and returns the screen that opened, or null when an error dialog appeared instead.
 * dialogTexts reads that dialog as "[title, message, button]".
 */
package com.cynebex.icomfort.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.cynebex.icomfort.activity.BuildingsListActivity;
import com.cynebex.icomfort.activity.LoginActivity;
import com.cynebex.icomfort.activity.ThermostatZonesActivity;
import com.cynebex.icomfort.host.AppHost;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.utils.IcomfortPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging in, and the login errors, each in its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private AppHost host;
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		login = host.start(LoginActivity.class);
	}

	private Activity logIn(String user, String password) {
		((EditText) login.findViewById(R.id.username_txt)).setText(user);
		((EditText) login.findViewById(R.id.password_txt)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		host.idle();
		return host.next();
	}

	@Test
	public void oneZoneUserLandsOnThermostatScreen() {
		// A user with a single zone lands straight on the thermostat screen, titled Main Floor.
		Activity next = logIn("homeowner", "homeowner1");
		assertTrue(next instanceof ThermostatZonesActivity);
		assertEquals("Main Floor", AppHost.title(next));
		// A successful login saves the user name and turns on stay-logged-in.
		assertEquals("homeowner", IcomfortPreferencesManager.getUsername(login));
		assertTrue(IcomfortPreferencesManager.isStayUserLoggedInChecked(login));
	}

	@Test
	public void userWithSeveralBuildingsLandsOnBuildingsList() {
		assertTrue(logIn("fielduser2", "fieldstandin2") instanceof BuildingsListActivity);
	}

	@Test
	public void loginErrorsShowTheirDialogs() {
		// An empty password shows the fill_user_name message without logging in.
		assertNull(logIn("homeowner", ""));
		assertEquals("[Login failed, " + login.getString(R.string.fill_user_name) + ", OK]", dialogTexts());

		assertNull(logIn("homeowner", "wrong"));
		// A wrong password shows the status-401 message under the title Invalid login.
		assertEquals("[Invalid login, " + login.getString(R.string.login_status_401) + ", OK]", dialogTexts());
		AppHost.dialog().dismiss();

		assertNull(logIn("nobody", "secret"));
		assertEquals("[Issue Logging In, The user id does not exist or has been deleted by the user., OK]", dialogTexts());
		// After these failures stay-logged-in is still off.
		assertTrue(!IcomfortPreferencesManager.isStayUserLoggedInChecked(login));
	}

	private String dialogTexts() {
		return AppHost.texts(AppHost.dialog().getWindow().getDecorView()).toString();
	}
}
