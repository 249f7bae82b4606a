package com.cynebex.icomfort.utils;

/**
 * Times the alert rules compare against, in milliseconds.
 */
public class AlertsUtils {

	/**
	 * The long literals keep the products in long arithmetic.
	 */
	private static final long HOUR_IN_MILLIS = 60L * 60L * 1000L;

	/**
	 * The current time as milliseconds since the epoch, which is counted in UTC.
	 */
	public long getUTCdatetimeAsMillis() {
		return System.currentTimeMillis();
	}

	public long get4HoursInMillis() {
		// 4 × 3,600,000 = 14,400,000.
		return 4 * HOUR_IN_MILLIS;
	}

	public long get11HoursInMillis() {
		// 11 × 3,600,000 = 39,600,000.
		return 11 * HOUR_IN_MILLIS;
	}
}
