/*
 * Fetches the about information from the About URL and turns it into an About entity. execute
 * first gives the builder a new HTTP helper through preExecute, then casts the request type to
 * WebRequestTypeAbout and sends GetAbout to getAbout, which fills a CynebexWebResult.
 */
package com.cynebex.icomfort.builder;

import com.cynebex.icomfort.model.About;
import com.cynebex.icomfort.restapi.AbstractCynebexWebRequest;
import com.cynebex.icomfort.restapi.ICynebexWebRequestDelegate;
import com.cynebex.icomfort.restapi.ICynebexWebRequestType;
import com.cynebex.icomfort.restapi.CynebexRequestAbout;
import com.cynebex.icomfort.restapi.CynebexUrlBuilder;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.prilero.androidshared.builder.JsonBuilder;
import com.prilero.androidshared.utils.HttpResult;
import com.prilero.androidshared.utils.MMLogger;

public class AboutBuilder extends BaseBuilder implements ICynebexWebRequestDelegate {
	
	public enum WebRequestTypeAbout implements ICynebexWebRequestType {
		GetAbout("About");
		
		WebRequestTypeAbout(String value) {
			enumValue = value;
		}
		
		String enumValue;
	}
	
	/**
	 * The entity is parsed only when isResultSuccesfull holds, so a non-200 status or an empty
	 * body gives successful false and a null entity; the request argument is not read.
	 */
	private CynebexWebResult<About> getAbout(CynebexRequestAbout request) {
		HttpResult httpResult = httpHelper.getString(CynebexUrlBuilder.getAboutUrl());
		CynebexWebResult<About> webResult = new CynebexWebResult<About>();
		webResult.successful = isResultSuccesfull(httpResult);
		webResult.entity = isResultSuccesfull(httpResult) ? 
						   new JsonBuilder().getEntityForJson(httpResult.result, About.class) : null;
		return webResult;
		
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T> CynebexWebResult<T> execute(AbstractCynebexWebRequest webRequest) {
		super.preExecute();
		// A request whose type is not WebRequestTypeAbout fails this cast with a
		// ClassCastException.
		switch((WebRequestTypeAbout)webRequest.requestType) {
		case GetAbout:
			return (CynebexWebResult<T>) getAbout((CynebexRequestAbout)webRequest);
		default :
			MMLogger.logError("iComfort", "Exception occured in executing " + webRequest.requestType.toString());
		}
		return null;
	}
	

}
