package com.prilero.androidshared.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes values in the app's default shared preferences. A missing string reads "", a
 * missing boolean false; the setters return whether the commit worked.
 */
public class PreferencesManager {

	public static boolean setString(Context context, String key, String value) {
		// commit writes on the calling thread and returns only once it is done, which is why it
		// can report a result.
		return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		// A stored "" and a missing key read the same.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static boolean setBoolean(Context context, String key, boolean value) {
		return PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		// After removeKey, the value reads false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}

	public static boolean removeKey(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).commit();
	}
}
