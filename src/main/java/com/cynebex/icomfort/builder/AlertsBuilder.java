/*
 * Loads a list of alerts from the alerts URL built from the request, and converts alerts to and
 * from JSON. execute creates the HTTP helper via preExecute before dispatching GetAlerts to
 * getAlerts, which records the status code and, on success, the parsed alerts list. The remaining
 * methods are standalone Gson and JsonBuilder conversions that need no prior execute call.
 */
package com.cynebex.icomfort.builder;

import com.google.gson.Gson;
import com.cynebex.icomfort.model.Alert;
import com.cynebex.icomfort.restapi.AbstractCynebexWebRequest;
import com.cynebex.icomfort.restapi.ICynebexWebRequestDelegate;
import com.cynebex.icomfort.restapi.ICynebexWebRequestType;
import com.cynebex.icomfort.restapi.JsonAlertList;
import com.cynebex.icomfort.restapi.CynebexRequestAlerts;
import com.cynebex.icomfort.restapi.CynebexUrlBuilder;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.prilero.androidshared.builder.JsonBuilder;
import com.prilero.androidshared.utils.HttpResult;
import com.prilero.androidshared.utils.MMLogger;

import java.util.List;

public class AlertsBuilder extends BaseBuilder implements ICynebexWebRequestDelegate {
	
	public enum WebRequestTypeAlerts implements ICynebexWebRequestType {
		GetAlerts("GetAlerts");
		
		WebRequestTypeAlerts(String value) {
			enumValue = value;
		}
		
		String enumValue;
	}
	
	/**
	 * Parsing runs only when the status is 200 and the body is non-null; otherwise entities stays
	 * null while statusCode still carries the server's code.
	 */
	private CynebexWebResult<Alert> getAlerts(CynebexRequestAlerts request) {
		HttpResult httpResult = httpHelper.getString(CynebexUrlBuilder.getAlertsUrl(request));
		CynebexWebResult<Alert> webResult = new CynebexWebResult<Alert>();
		webResult.statusCode = httpResult.statusCode;
		webResult.successful = isResultSuccesfull(httpResult);
		webResult.entities = isResultSuccesfull(httpResult) ? 
						   new JsonBuilder().getEntityForJson(httpResult.result, JsonAlertList.class).alerts : null;
		return webResult;
		
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T> CynebexWebResult<T> execute(AbstractCynebexWebRequest webRequest) {
		super.preExecute();
		switch((WebRequestTypeAlerts)webRequest.requestType) {
		case GetAlerts:
			// The unchecked cast means the caller's T must be Alert.
			return (CynebexWebResult<T>) getAlerts((CynebexRequestAlerts)webRequest);
		default :
			MMLogger.logError("iComfort", "Exception occured in executing " + webRequest.requestType.toString());
		}
		return null;
	}
	
	/**
	 * Gson writes the list as a bare JSON array, the form getAlertListFromJson takes as input.
	 */
	public String getJSONFromAlertsList(List<Alert> alertList){
		Gson gson = new Gson();
		String serializedData = gson.toJson(alertList);
		return serializedData;
	}
	
	public Alert getAlertFromJson(String json){
		Gson gson = new Gson();
		Alert alert = gson.fromJson(json, Alert.class);
		return alert;
	}
	
	
	public String getJSONFromAlert(Alert alert){
		Gson gson = new Gson();
		String serializedData = gson.toJson(alert);
		return serializedData;
	}
	
	/**
	 * Wraps a bare array so JsonAlertList can bind it: [{...}] becomes {"Alerts":[{...}]}.
	 */
	public List<Alert> getAlertListFromJson(String jsonString){
		JsonBuilder builder= new JsonBuilder();
		StringBuilder stringBuilder= new StringBuilder();
		stringBuilder.append("{\"");
		stringBuilder.append("Alerts");
		stringBuilder.append("\":");
		stringBuilder.append(jsonString);
		stringBuilder.append("}");
		List<Alert> alertList = builder.getEntityForJson(stringBuilder.toString(), JsonAlertList.class).alerts;
		return alertList;
	}

}
