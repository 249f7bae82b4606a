/*
 * Gives the shared HTTP helper a plain Apache DefaultHttpClient and adds nothing to outgoing
 * requests.
 */
package com.cynebex.icomfort.restapi;

import com.prilero.androidshared.utils.AbstractHttpHelper;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public class CynebexHttpHelper extends AbstractHttpHelper {

    /**
     * Left empty, so this class adds no headers or settings to a request.
     */
    @Override
    public void setupRequest(HttpRequestBase request) {

    }

    @Override
    protected DefaultHttpClient createHttpClient() {
        // A new client is built on each call, with the library's default settings.
        DefaultHttpClient client = new DefaultHttpClient();
        return client;
    }
}
