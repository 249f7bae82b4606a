/*
 * Checks the login screen's links, starting LoginActivity fresh for each test. openedPage taps a
 * link and returns the data of the ACTION_VIEW intent it started. The demo link logs in as the
 * demo account and opens its buildings.
 */
package com.cynebex.icomfort.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cynebex.icomfort.activity.BuildingsListActivity;
import com.cynebex.icomfort.activity.LoginActivity;
import com.cynebex.icomfort.host.AppHost;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.utils.IcomfortPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login screen's links.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLinksTest {

	private AppHost host;
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		login = host.start(LoginActivity.class);
	}

	private String openedPage(int linkId) {
		login.findViewById(linkId).performClick();
		// Robolectric takes the next started intent off its queue, so each call reads the intent
		// from its own tap.
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void aboutAndForgotLinksOpenTheirPages() {
		// Both about texts open the same page, the web_url string.
		assertEquals(login.getString(R.string.web_url), openedPage(R.id.abouttext1));
		assertEquals(login.getString(R.string.web_url), openedPage(R.id.abouttext2));
		assertEquals("https://www.hvacportal.example/Account/ForgotPassword.aspx", openedPage(R.id.Forgot_text));
	}

	@Test
	public void demoLinkOpensTheDemoAccountsBuildings() {
		login.findViewById(R.id.LaunchDemo_text).performClick();
		// The demo link stores "demo" as the username before the buildings list opens; that list
		// has two buildings.
		assertEquals("demo", IcomfortPreferencesManager.getUsername(login));
		Activity buildings = host.next();
		assertTrue(buildings instanceof BuildingsListActivity);
		assertEquals(2, ((ListView) buildings.findViewById(R.id.list)).getAdapter().getCount());
	}
}
