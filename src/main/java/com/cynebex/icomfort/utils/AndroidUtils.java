package com.cynebex.icomfort.utils;

import android.os.Build;

/**
 * Facts about the device that the user agent reports.
 */
public class AndroidUtils {

	/**
	 * Set by UserAgentHelper while the app runs under its tests.
	 */
	public static boolean testMode = false;

	public static String getAndroidRelease() {
		// The version as users see it, as a string.
		return Build.VERSION.RELEASE;
	}

	public static int getAndroidSdkVersion() {
		// The API level as a number, which is easier to compare than the release string.
		return Build.VERSION.SDK_INT;
	}

	public static String getAndroidBuildId() {
		return Build.ID;
	}

	public static String getAndroidManufacturerName() {
		return Build.MANUFACTURER;
	}
}
