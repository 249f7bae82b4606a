/*
 * Parses gateway information from JSON into a GatewayInfo with Gson; execute returns null for
 * every request and makes no HTTP call.
 */
package com.cynebex.icomfort.builder;

import com.google.gson.Gson;
import com.cynebex.icomfort.model.GatewayInfo;
import com.cynebex.icomfort.restapi.AbstractCynebexWebRequest;
import com.cynebex.icomfort.restapi.ICynebexWebRequestDelegate;
import com.cynebex.icomfort.restapi.CynebexWebResult;

public class GatewayInfoBuilder extends BaseBuilder implements ICynebexWebRequestDelegate {

	@Override
	public <T> CynebexWebResult<T> execute(
			AbstractCynebexWebRequest cignaWebRequest) {
		return null;
	}
	
	/**
	 * Malformed JSON makes Gson throw JsonSyntaxException, while a null string yields null.
	 */
	public GatewayInfo getGatewayInfoFromJson(String jsonString){
		Gson gson = new Gson();
		GatewayInfo gatewayInfo = gson.fromJson(jsonString, GatewayInfo.class);
		return gatewayInfo;
		
	}

}
