/*
 * Builds the user-agent string from the Android release, SDK version, build ID and manufacturer,
 * first copying the shared test-mode flag into AndroidUtils.
 */
package com.cynebex.icomfort.utils;

import com.prilero.androidshared.tests.TestAdapter;

public class UserAgentHelper {
	
	private static boolean inTestMode() {
		if (TestAdapter.TestModes.TEST == TestAdapter.testMode) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String getUserAgent() {
		// Keep the AndroidUtils test mode in sync with inTestMode()
		AndroidUtils.testMode = inTestMode();
		return String.format("Android; Release %s; SDK %s; Build ID %s; Manufacturer %s;", 
				AndroidUtils.getAndroidRelease(), AndroidUtils.getAndroidSdkVersion(), AndroidUtils.getAndroidBuildId(), AndroidUtils.getAndroidManufacturerName());
	}
}
