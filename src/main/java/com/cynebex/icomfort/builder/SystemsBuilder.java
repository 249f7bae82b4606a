/*
 * Retrieves HVAC systems from the systems URL built from the request and converts system lists to
 * and from JSON. execute must run preExecute first because getSystems uses the helper it creates;
 * the result carries the status code, the success flag and the parsed systems. The two list
 * conversions stand alone and can be called without any request.
 */
package com.cynebex.icomfort.builder;

import com.google.gson.Gson;
import com.cynebex.icomfort.model.HvacSystem;
import com.cynebex.icomfort.restapi.AbstractCynebexWebRequest;
import com.cynebex.icomfort.restapi.ICynebexWebRequestDelegate;
import com.cynebex.icomfort.restapi.ICynebexWebRequestType;
import com.cynebex.icomfort.restapi.JsonSystemsList;
import com.cynebex.icomfort.restapi.CynebexRequestSystems;
import com.cynebex.icomfort.restapi.CynebexUrlBuilder;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.prilero.androidshared.builder.JsonBuilder;
import com.prilero.androidshared.utils.HttpResult;
import com.prilero.androidshared.utils.MMLogger;

import java.util.List;

public class SystemsBuilder extends BaseBuilder implements ICynebexWebRequestDelegate {

	
	public enum WebRequestTypeSystems implements ICynebexWebRequestType {
		GetSystems("GetSystems");
		
		WebRequestTypeSystems(String value) {
			enumValue = value;
		}
		
		String enumValue;
	}
	
	private CynebexWebResult<HvacSystem> getSystems(CynebexRequestSystems request) {
		HttpResult httpResult = httpHelper.getString(CynebexUrlBuilder.getSystemsUrl(request));
		CynebexWebResult<HvacSystem> webResult = new CynebexWebResult<HvacSystem>();
		webResult.statusCode = httpResult.statusCode;
		webResult.successful = isResultSuccesfull(httpResult);
		// Entities are parsed only for a 200 with a body; otherwise they are null and only
		// statusCode tells why.
		webResult.entities = isResultSuccesfull(httpResult) ?  
				new JsonBuilder().getEntityForJson(httpResult.result, JsonSystemsList.class).systems : null;
		return webResult;
		
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T> CynebexWebResult<T> execute(AbstractCynebexWebRequest cignaWebRequest) {
		super.preExecute();
		// Casting to WebRequestTypeSystems throws ClassCastException for a request typed with
		// another builder's enum.
		switch((WebRequestTypeSystems)cignaWebRequest.requestType) {
		case GetSystems:
			return (CynebexWebResult<T>) getSystems((CynebexRequestSystems)cignaWebRequest);
		default :
			MMLogger.logError("iComfort", "Exception occured in executing " + cignaWebRequest.requestType.toString());
		}
		return null;
	}
	
	/**
	 * Produces a bare JSON array, which getSystemListFromJson accepts.
	 */
	public String getJSONFromSystemsList(List<HvacSystem> sysList){
		Gson gson = new Gson();
		String serializedData = gson.toJson(sysList);
		return serializedData;

	}
	
	/**
	 * Puts the array under a Systems key so JsonSystemsList can bind it: [{...}] becomes
	 * {"Systems":[{...}]}.
	 */
	public List<HvacSystem> getSystemListFromJson(String jsonString){
		JsonBuilder builder= new JsonBuilder();
		StringBuilder stringBuilder= new StringBuilder();
		stringBuilder.append("{\"");
		stringBuilder.append("Systems");
		stringBuilder.append("\":");
		stringBuilder.append(jsonString);
		stringBuilder.append("}");
		List<HvacSystem> sysList = builder.getEntityForJson(stringBuilder.toString(), JsonSystemsList.class).systems;
		return sysList;
	}

}
