/*
 * Subclass of the shared AbstractHttpHelper that overrides its hooks for creating the HTTP client
 * and setting up each outgoing request.
 */
package com.cynebex.icomfort.utils;

import com.prilero.androidshared.utils.AbstractHttpHelper;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpHelper extends AbstractHttpHelper{

	@Override
	protected DefaultHttpClient createHttpClient() {
		return null;
	}

	@Override
	protected void setupRequest(HttpRequestBase request) {
		
	}

}
