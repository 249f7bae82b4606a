/*
 * Drives SplashActivity under Robolectric with a fresh AppHost made before each test. The tests
 * check which screen it opens after its wait, how pausing or leaving it changes that, that app
 * setup leaves one DbLoaded DbSyncHistory row, and which dialog is shown when no network is
 * active. Each test starts the splash, advances with host.idleFor, then reads the next started
 * screen with next().
 */
package com.cynebex.icomfort.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.cynebex.icomfort.activity.BuildingsListActivity;
import com.cynebex.icomfort.activity.LoginActivity;
import com.cynebex.icomfort.activity.SplashActivity;
import com.cynebex.icomfort.builder.AppSetupBuilder;
import com.cynebex.icomfort.model.DbSyncHistory;
import com.prilero.androidshared.db.DbService;
import com.cynebex.icomfort.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The splash screen waits, sets the app up and opens the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@Test
	public void splashOpensLoginAfterItsWait() {
		Activity splash = host.start(SplashActivity.class);
		// The asserts pin the splash wait between the two calls: nothing is open after idleFor(5),
		// and LoginActivity is open after one more.
		host.idleFor(5);
		assertEquals(null, host.next());
		host.idleFor(1);
		Activity next = host.next();
		assertTrue(next instanceof LoginActivity);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashOpensBuildingsWhenUserStaysLoggedIn() {
		// With a stored login the splash goes to the buildings list instead of LoginActivity.
		AppHost.logInAs("homeowner", "homeowner1");
		host.start(SplashActivity.class);
		host.idleFor(6);
		Activity next = host.next();
		assertTrue(next instanceof BuildingsListActivity);
		assertEquals("My Homes", AppHost.title(next));
	}

	@Test
	public void splashPausedDuringItsWaitOpensLoginOnlyWhenItIsBack() {
		// Built with a controller rather than host.start so the test can pause and resume it by
		// hand; next() must stay null while paused even after the full 6 of idling, and
		// LoginActivity must appear on resume with no further idling.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.pause();
		host.idleFor(6);
		assertNull(host.next());
		splash.resume();
		assertTrue(host.next() instanceof LoginActivity);
	}

	@Test
	public void splashClosedWithBackNeitherSetsUpNorOpensAScreen() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Back is followed by the whole pause, stop and destroy sequence. The asserts need both no
		// started screen and no DbLoaded history, so setup must not run after the splash is gone.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		host.idleFor(6);
		assertNull(host.next());
		assertNull(new AppSetupBuilder().getHistoryForType(DbSyncHistory.SyncType.DbLoaded));
	}

	@Test
	public void setupWritesTheDbMarkerOnceAndReadsItBackAfterARestart() throws Exception {
		host.start(SplashActivity.class);
		host.idleFor(6);
		DbSyncHistory marker = new AppSetupBuilder().getHistoryForType(DbSyncHistory.SyncType.DbLoaded);
		assertNotNull(marker);

		// The instance is not kept, so only its constructor's effects matter. Setup then runs
		// again, and the count of 1 means the second run adds no second DbSyncHistory.
		new AppHost();
		new AppSetupBuilder().execute();
		assertEquals(1, new DbService().Get(DbSyncHistory.class).size());
	}

	@Test
	public void offlineWithNoDatabaseClosesTheApp() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network the app sees itself offline, and the test expects the
		// shutdown dialog rather than a next screen.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity splash = host.start(SplashActivity.class);
		host.idleFor(6);
		assertNull(host.next());
		AlertDialog dialog = (AlertDialog) AppHost.dialog();
		// The asserted list holds the title, the message and the button label, in that order.
		assertEquals("[No Internet Connection, No internet connection. Shutting down., OK]",
				AppHost.texts(dialog.getWindow().getDecorView()).toString());
		// Idling after the click lets its handler run; the splash finishing is the app closing.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		assertTrue(splash.isFinishing());
	}
}
