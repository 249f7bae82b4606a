package com.prilero.androidshared.utils;

import android.util.Log;

import com.prilero.androidshared.tests.TestAdapter;

/**
 * Writes the app's log lines to Android's log. Info lines are left out in SILENT mode (a PROD
 * build); errors are always written.
 */
public class MMLogger {

	public static void logInfo(String tag, String message) {
		// Info lines are written outside SILENT mode, or in any mode when MMPrefs.DEBUG is set.
		if (TestAdapter.testMode != TestAdapter.TestModes.SILENT || MMPrefs.DEBUG) {
			// String.valueOf turns a null message into "null".
			Log.i(tag, String.valueOf(message));
		}
	}

	public static void logError(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	public static void logError(String tag, String message, Throwable throwable) {
		Log.e(tag, String.valueOf(message), throwable);
	}
}
