/*
 * Fetches the buildings for a request from the buildings URL. execute replaces the HTTP helper
 * through preExecute, casts the request type to WebRequestTypeBuilding and hands GetBuildings to
 * getBuildings, which returns a CynebexWebResult carrying the status code, the success flag and
 * the parsed buildings list.
 */
package com.cynebex.icomfort.builder;

import com.cynebex.icomfort.model.Building;
import com.cynebex.icomfort.restapi.AbstractCynebexWebRequest;
import com.cynebex.icomfort.restapi.ICynebexWebRequestDelegate;
import com.cynebex.icomfort.restapi.ICynebexWebRequestType;
import com.cynebex.icomfort.restapi.JsonBuildingsList;
import com.cynebex.icomfort.restapi.CynebexRequestBuildings;
import com.cynebex.icomfort.restapi.CynebexUrlBuilder;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.prilero.androidshared.builder.JsonBuilder;
import com.prilero.androidshared.utils.HttpResult;
import com.prilero.androidshared.utils.MMLogger;

import java.util.List;

public class BuildingBuilder extends BaseBuilder implements ICynebexWebRequestDelegate {
	public enum WebRequestTypeBuilding implements ICynebexWebRequestType {
		GetBuildings("GetBuildings");
		
		WebRequestTypeBuilding(String value) {
			enumValue = value;
		}
		
		String enumValue;
	}
	
	private CynebexWebResult<Building> getBuildings(CynebexRequestBuildings request) {
		HttpResult httpResult = httpHelper.getString(CynebexUrlBuilder.getBuildingsUrl(request));
		CynebexWebResult<Building> webResult = new CynebexWebResult<Building>();
		webResult.statusCode = httpResult.statusCode;
		webResult.successful = isResultSuccesfull(httpResult);
		// The body is parsed into JsonBuildingsList only after a 200 with a body; any other
		// outcome leaves entities null.
		webResult.entities = isResultSuccesfull(httpResult) ? 
						   new JsonBuilder().getEntityForJson(httpResult.result, JsonBuildingsList.class).buildings : null;
		return webResult;
		
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T> CynebexWebResult<T> execute(AbstractCynebexWebRequest cignaWebRequest) {
		super.preExecute();
		// A request typed with another builder's enum throws ClassCastException here; any
		// unmatched value is logged and null is returned.
		switch((WebRequestTypeBuilding)cignaWebRequest.requestType) {
		case GetBuildings:
			return (CynebexWebResult<T>) getBuildings((CynebexRequestBuildings)cignaWebRequest);
		default :
			MMLogger.logError("iComfort", "Exception occured in executing " + cignaWebRequest.requestType.toString());
		}
		return null;
	}

}
