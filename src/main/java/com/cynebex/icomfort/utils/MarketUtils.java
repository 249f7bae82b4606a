/*
 * Holds one Android Market URI constant that opens an app details page.
 */
package com.cynebex.icomfort.utils;

public class MarketUtils
{
  public static final String ANDROID_MARKET_URI  = "market://details?id=com.cnn.mobile.android.phone";
}
