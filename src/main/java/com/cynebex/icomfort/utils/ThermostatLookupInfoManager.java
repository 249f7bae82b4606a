/*
 * Fetches thermostat lookup tables from the web API and caches them in static lists and maps that
 * the rest of the app reads. storeThermostatLookupInfo records the context and gateway serial,
 * then returns at once if every cache is already filled; otherwise it starts an async lookup
 * request. A successful lookup response rebuilds the caches by entry name and then starts two
 * follow-up requests: one for application parameters, which sets the away schedule number, and one
 * for the temperature range, which refills values. The handlers are created with the instance from
 * getObject, and a no-argument Handler delivers messages on the looper of the thread that creates
 * it.
 */
package com.cynebex.icomfort.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cynebex.icomfort.asynctasks.CynebexAsyncWebRequestTask;
import com.cynebex.icomfort.builder.ThermostatBuilder;
import com.cynebex.icomfort.model.ApplicationParam;
import com.cynebex.icomfort.model.ThermostatLookupInfo;
import com.cynebex.icomfort.model.ThermostatTemperatureRange;
import com.cynebex.icomfort.restapi.CynebexRequestThermostatApplicationParam;
import com.cynebex.icomfort.restapi.CynebexRequestThermostatLookupInfo;
import com.cynebex.icomfort.restapi.CynebexRequestThermostatTemperatureRange;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.prilero.androidshared.utils.MMLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ThermostatLookupInfoManager {

	private Context context;
	private String LOG_TAG = "ThermostatLookupInfoManager";
	public static List<String> systemStatus = new ArrayList<String>();
	
	public static List<String> operationModeList = new ArrayList<String>();
	public static List<String> fanModeList = new ArrayList<String>();
	
	public static HashMap<Integer,String> operationMode = new HashMap<Integer,String>();
	public static HashMap<Integer,String> fanMode = new HashMap<Integer,String>();

	public static List<String> dayLightSavings = new ArrayList<String>();

	public static String awayScheduleNumber = null;
	/**
	 * Keys from the temperature-range response; each new range response replaces them.
	 */
	public static List<Double> values = new ArrayList<Double>();

	public String gatewaySN;
	
	
	private static ThermostatLookupInfoManager object;
	
	/**
	 * Returns the shared instance, creating it on the first call; later calls get the same object
	 * and its handlers.
	 */
	public static ThermostatLookupInfoManager getObject()
	{
		ThermostatLookupInfoManager returnObject = null;
		if(object != null)
			returnObject = object;
		else
		{
			object = new ThermostatLookupInfoManager();
			returnObject = object;
		}
		return returnObject;
	}
	
	/**
	 * Handles the lookup response. Only a successful result refreshes the caches and chains the
	 * other two requests, so a failed lookup leaves the caches, the away number and the range
	 * values as they were.
	 */
	private Handler webRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			@SuppressWarnings({ "unchecked", "rawtypes" })
			CynebexWebResult<ThermostatLookupInfo> webResult = (CynebexWebResult) msg.obj;
			if (webResult.successful) {
				storeResults(webResult);
				getApplicationParam();
				getTemperatureRange();
			}
		}
	};
	/**
	 * Receives the ThermostatTemperatureRange values from the RestApi.
	 */
	private Handler getTemperatureRangeHandler = new Handler(){
		@Override 
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings({ "rawtypes", "unchecked" })
			CynebexWebResult<ThermostatTemperatureRange> webresult = (CynebexWebResult) msg.obj;
			// Values is cleared only when a non-empty list arrives, so a null or empty response
			// keeps the previous keys, and valuesAlreadyStored still counts them.
			if(webresult != null) {
				List<ThermostatTemperatureRange> tempRangeValues = webresult.entities;
				if(tempRangeValues != null && tempRangeValues.isEmpty() == false) {
					values.clear();
					for(Iterator<ThermostatTemperatureRange> valuesIterator = tempRangeValues.iterator(); valuesIterator.hasNext();) 
					{
						ThermostatTemperatureRange value = valuesIterator.next();
						values.add(value.key);
						
					}
				}
			}
		}	
	};

	/**
	 * Looks for the "Away_Mode" parameter by a case-insensitive name match and stores its value.
	 * The break keeps the first match, and if there is no match awayScheduleNumber keeps its
	 * previous value, which starts as null.
	 */
	private Handler applicationParamWebRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			@SuppressWarnings({ "unchecked", "rawtypes" })
			CynebexWebResult<ThermostatLookupInfo> webResult = (CynebexWebResult) msg.obj;
			if (webResult.successful) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				List<ApplicationParam> applicationParams=((CynebexWebResult) msg.obj)
						.entities;
				if(applicationParams != null && applicationParams.isEmpty() == false) {
					for(ApplicationParam applicationParam : applicationParams) {
						if(applicationParam.parameter_name.equalsIgnoreCase("Away_Mode")) {
							setAwayScheduleNumber(applicationParam.parameter_value);
							break;
						}
					}
				}
			}
		}
	};
	
	public void storeThermostatLookupInfo(Context context, String gatewaySN) {
		this.context = context;
		// The context is kept for the follow-up requests made from the handlers, and the serial is
		// updated even when no request is sent.
		this.gatewaySN = gatewaySN;
		// The caches are static and not keyed by gateway, so once they are filled a call for any
		// gatewaySN returns without a request.
		if (valuesAlreadyStored()) {
			return;
		} else {
			CynebexRequestThermostatLookupInfo request = new CynebexRequestThermostatLookupInfo();
			request.name = "all";
			request.gatewaySN = gatewaySN;
			request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostatLookupInfo;
			request.requestDelegate = new ThermostatBuilder();
			new CynebexAsyncWebRequestTask(false, context, webRequestHandler,
				null).execute(request);
		}
	}
	
	private boolean valuesAlreadyStored() {
		// Operation and fan modes pass when either their map or their list has entries. Values is
		// filled by a separate request, so if that request returns nothing, the next call fetches
		// everything again.
		if(systemStatus.size() != 0 && (operationMode.size() != 0 || operationModeList.size() != 0)
				&& (fanMode.size() != 0 || fanModeList.size() != 0)
				&& dayLightSavings.size() != 0 && values.size() != 0) {
			MMLogger.logInfo(LOG_TAG, "ThermostatLookupInfoManager values already stored");
			return true;
		} else {
		   return false;
		}
	}


	private void getApplicationParam() {
		CynebexRequestThermostatApplicationParam request = new CynebexRequestThermostatApplicationParam();
		request.awaymode = "all";
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostatApplicationParam;
		request.requestDelegate = new ThermostatBuilder();
		new CynebexAsyncWebRequestTask(false, context, applicationParamWebRequestHandler,null)
		.execute(request);
	}
	
	
	/**
	 * Call web request to get temperature range values.
	 * 
	 */
	private void getTemperatureRange(){
		CynebexRequestThermostatTemperatureRange request = new CynebexRequestThermostatTemperatureRange();
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetTemperatureRange;
		request.requestDelegate = new ThermostatBuilder();
		request.lowPoint = -48;
		request.highPoint = 48;
		new CynebexAsyncWebRequestTask(false,context,getTemperatureRangeHandler,null).execute(request);
	}
	
	/**
	 * Clears every lookup cache first, so a response replaces the old data instead of appending to
	 * it; values is left alone because the range request owns it. Entries are routed by a
	 * case-insensitive name match, and any other name is dropped. For example, an entry named
	 * "fan_mode" with value 2 and description D gives fanMode {2: D} and fanModeList [D].
	 */
	protected void storeResults(CynebexWebResult<ThermostatLookupInfo> webResult) {

		systemStatus.clear();
		operationMode.clear();
		operationModeList.clear();
		fanMode.clear();
		fanModeList.clear();
		dayLightSavings.clear();
	
		if (webResult.entities != null) {
			for (ThermostatLookupInfo lookupInfo : webResult.entities) {
				String resultName = lookupInfo.name;
				if(resultName.equalsIgnoreCase("System_status")){
					systemStatus.add(lookupInfo.description);
				}else if (resultName.equalsIgnoreCase("Operation_mode")){
					// The map is keyed by value, so a duplicate value overwrites the earlier
					// description there, while the list keeps both in response order.
					operationMode.put(lookupInfo.value,
							lookupInfo.description);
					operationModeList.add(lookupInfo.description);
					
				} else if(resultName.equalsIgnoreCase("Fan_mode")){
					fanMode.put(lookupInfo.value, lookupInfo.description);
					fanModeList.add(lookupInfo.description);
					
				} else if(resultName.equalsIgnoreCase("Daylight_savings")) {
					dayLightSavings.add(lookupInfo.description);
				}
			}
		}
	}
	protected static void setAwayScheduleNumber(String schNumber) {
		ThermostatLookupInfoManager.awayScheduleNumber = schNumber;
	}
}
