package com.cynebex.icomfort.utils;

import android.content.Context;

import com.prilero.androidshared.utils.PreferencesManager;

public class IcomfortPreferencesManager  extends PreferencesManager{
	
	/**
	 * These strings are the stored preference keys. Renaming one loses any value saved under the
	 * old name.
	 */
	public static final String loggedInUsername = "LOGGED_IN_USERNAME";
	public static final String loggedInUserPassword = "LOGGED_IN_USER_PASSWORD";
	
	public static final String userLoggedIn = "USER_LOGGED_IN";
	public static final String thermostatUpdated = "THERMOSTAT_UPDATED";
	
	public static final String homeButton = "HOME_PRESSED";
	public static final String gateWaySno = "GATEWAY_SNO";
	public static final String systemName = "SYSTEM_NAME";
		
	public static boolean storeUsername(Context context, String value) {
		return setString(context, loggedInUsername, value);
	}

	/**
	 * Returns the stored username.
	 * 
	 * @param context
	 * @return
	 */
	public static String getUsername(Context context) {
		return getString(context, loggedInUsername);
	}
	
	public static boolean storePassword(Context context,String value)
	{
		return setString(context,loggedInUserPassword,value);
	}
	public static String getpassword(Context context)
	{
		return getString(context,loggedInUserPassword);
	}
	public static boolean logoutUsername(Context context)
	{
		// Removes only the username key. The password and the boolean flags keep their stored
		// values.
		return removeKey(context,loggedInUsername);
	}
	
	
	/**
	 * get the value if the stay user is logged in or not
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isStayUserLoggedInChecked(Context context){
		// Reads the flag written by setStayUserLoggedIn under the same key.
		return getBoolean(context, userLoggedIn);
	}
	
	/**
	 * Sets the Stay user logged in
	 * 
	 * @param context
	 * @param status
	 * @return
	 */
	public static boolean setStayUserLoggedIn(Context context, boolean status){
		return setBoolean(context, userLoggedIn, status);
	}
	
	/**
	 * get the if the thermostat preference done or not
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isThermostatUpdatedInSettings(Context context){
		// Reads the flag written by setThermostatUpdatedInSettings.
		return getBoolean(context, thermostatUpdated);
	}
	
	/**
	 * Sets the boolean flag to check for the thermostat settings is done
	 * 
	 * @param context
	 * @param status
	 * @return
	 */
	public static boolean setThermostatUpdatedInSettings(Context context,boolean status){
		return setBoolean(context, thermostatUpdated, status);
	}
		
	
	public static boolean storeGatewaySno(Context context, String gateWaysno) {
		return setString(context, gateWaySno, gateWaysno);
	}

	/**
	 * Returns the stored gateway serial number.
	 * 
	 * @param context
	 * @return
	 */
	public static String getGatewaySno(Context context) {
		return getString(context, gateWaySno);
	}
	public static boolean storeSystemName(Context context, String systemname) {
		return setString(context, systemName, systemname);
	}

	/**
	 * Returns the stored system name.
	 * 
	 * @param context
	 * @return
	 */
	public static String getSystemName(Context context) {
		return getString(context, systemName);
	}


	public static boolean isHomePressed(Context context){
		// Reads the flag written by setHomePressed under the HOME_PRESSED key.
		return getBoolean(context, homeButton);
	}
	
	public static boolean setHomePressed(Context context,boolean status){
		return setBoolean(context, homeButton, status);
	}

}
