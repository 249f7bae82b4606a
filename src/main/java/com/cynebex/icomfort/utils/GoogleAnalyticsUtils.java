package com.cynebex.icomfort.utils;

/**
 * This will store all the constants which are used for
 * Google Analytics.
 *
 */
public class GoogleAnalyticsUtils 
{
	  //Constants for Analytics Initialization.
	  public static String WEBPROPERTY_ID = "UA-XXXXXXXX-X";
	  /**
	   * Public and not final, so the value can be changed at runtime.
	   */
	  public static int DISPATCH_INTERVAL = 5;
	 
}
