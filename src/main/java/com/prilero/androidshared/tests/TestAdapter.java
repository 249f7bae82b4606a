/*
 * Exposes a mutable global test mode, defaulting to SILENT for PROD builds and otherwise
 * DEVELOPMENT.
 */
package com.prilero.androidshared.tests;

import com.prilero.androidshared.utils.MMPrefs;

public class TestAdapter {
	public static TestModes testMode = MMPrefs.ENVIRONMENT == MMPrefs.ConfigState.PROD ? TestModes.SILENT : TestModes.DEVELOPMENT;
	public enum TestModes{
		TEST,
		DEVELOPMENT,
		SILENT
	}

}
