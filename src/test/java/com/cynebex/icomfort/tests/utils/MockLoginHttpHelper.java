/*
 * Fakes only the PUT call used for login: a URL containing "validUserName" gets status 200 and
 * msg_code SUCCESS, any other URL gets USER_NOT_FOUND. GET and POST are not overridden, so they
 * keep CynebexHttpHelper's behaviour.
 */
package com.cynebex.icomfort.tests.utils;

import com.cynebex.icomfort.restapi.CynebexHttpHelper;
import com.prilero.androidshared.utils.HttpResult;

public class MockLoginHttpHelper extends CynebexHttpHelper
{
    @Override
    public HttpResult putString(String URL, String jsonBody)
    {
        return URL.contains("validUserName") ?
                getSuccessfulResult() :
                getUnsuccessfulResult();
    }

    private HttpResult getSuccessfulResult()
    {
        HttpResult result = new HttpResult();
        result.statusCode = 200;
        result.result = "{\"msg_code\":\"SUCCESS\",\"msg_desc\":\"Success\"}";
        return result;
    }

    private HttpResult getUnsuccessfulResult()
    {
        HttpResult result = new HttpResult();
        // Status 0 pairs with the USER_NOT_FOUND body, so the failure shows in both the status and
        // the msg_code.
        result.statusCode = 0;
        result.result = "{\"msg_code\":\"USER_NOT_FOUND\",\"msg_desc\":\"The user id does not exist or has been deleted by the user.\"}";
        return result;
    }
}
