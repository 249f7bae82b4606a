/*
 * Shared base for the request builders: holds the HTTP helper and the success test applied to raw
 * results.
 */
package com.cynebex.icomfort.builder;

import com.cynebex.icomfort.restapi.CynebexHttpHelper;
import com.prilero.androidshared.utils.HttpResult;

import java.net.HttpURLConnection;

public class BaseBuilder {
	CynebexHttpHelper httpHelper;
	
	protected void preExecute() {
		this.httpHelper = getHttpHelper();
	}
	
	protected CynebexHttpHelper getHttpHelper() {
		httpHelper = new CynebexHttpHelper();
		return httpHelper;
	}
	
	protected boolean isResultSuccesfull(HttpResult httpResult){
		// Success needs a result, status 200 and a non-null body; a 200 with a null body counts as
		// failure.
		if (httpResult == null || httpResult.statusCode != HttpURLConnection.HTTP_OK || httpResult.result == null)
			return false;
		return true;
	}

}
