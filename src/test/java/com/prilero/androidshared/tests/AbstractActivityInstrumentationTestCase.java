package com.prilero.androidshared.tests;

import android.app.Activity;
import android.test.ActivityInstrumentationTestCase2;

import com.jayway.android.robotium.solo.Solo;

/**
 * Base of the device tests that drive one activity with Robotium.
 */
public abstract class AbstractActivityInstrumentationTestCase<T extends Activity> extends ActivityInstrumentationTestCase2<T> {

	/**
	 * The package-name constructor of ActivityInstrumentationTestCase2 is deprecated, hence the
	 * suppression.
	 */
	@SuppressWarnings("deprecation")
	public AbstractActivityInstrumentationTestCase(String packageName, Class<T> activityClass) {
		super(packageName, activityClass);
	}

	/**
	 * Closes every activity the test opened.
	 */
	protected void soloFinalize(Solo solo) {
		solo.finishOpenedActivities();
	}
}
