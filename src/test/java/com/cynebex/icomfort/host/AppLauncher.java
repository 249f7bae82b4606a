package com.cynebex.icomfort.host;

import android.app.Activity;

import com.cynebex.icomfort.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host as the home screen would: SplashActivity first, then each screen the
 * app opens, printing each one, until the app waits for its user. Run with the README's start
 * command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	private static final int SECONDS_TO_WAIT_FOR_A_SCREEN = 15;

	@Test
	public void run() throws Exception {
		AppHost host = new AppHost();
		Activity screen = host.start(SplashActivity.class);
		System.out.print(AppHost.describe(screen));
		// Each new screen sets the count back to zero, so the loop ends once 15 idle seconds pass
		// with no new screen. After a reset the loop's increment runs first, so 14 more one-second
		// idles follow.
		for (int second = 0; second < SECONDS_TO_WAIT_FOR_A_SCREEN; second++) {
			host.idleFor(1);
			Activity next = host.next();
			if (next != null) {
				screen = next;
				second = 0;
				System.out.print(AppHost.describe(screen));
			}
		}
	}
}
