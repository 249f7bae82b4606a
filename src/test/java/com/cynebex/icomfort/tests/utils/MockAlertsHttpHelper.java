/*
 * Stands in for the HTTP layer in alert tests, choosing a canned response by whether the URL
 * contains "GSN1234". POST and GET ignore any request body and share the same two results, each
 * built fresh per call.
 */
package com.cynebex.icomfort.tests.utils;

import com.cynebex.icomfort.restapi.CynebexHttpHelper;
import com.prilero.androidshared.utils.HttpResult;

public class MockAlertsHttpHelper extends CynebexHttpHelper
{
    @Override
    public HttpResult postString(String URL, String jsonBody)
    {
        // Both outcomes keep status 200 and ReturnStatus SUCCESS, so an unmatched gateway reads as
        // having no alerts rather than as a failure.
        return URL.contains("GSN1234") ? getSuccessfulResult() : getUnsuccessfulResult();
    }

    @Override
    public HttpResult getString(String URL)
    {
        return URL.contains("GSN1234") ? getSuccessfulResult() : getUnsuccessfulResult();
    }

    private HttpResult getSuccessfulResult()
    {
        HttpResult result = new HttpResult();
        result.statusCode = 200;
        result.result = "{\"Alerts\":[{\"Alarm_Description\":\"Filter 2\",\"Alarm_Nbr\":3001,\"Alarm_Type\":\"Reminder\",\"Alarm_Value\":\"Filter 2\",\"DateTime_Reset\":\"\\/Date(-62135596800000+0000)\\/\",\"DateTime_Set\":\"\\/Date(1319537700000+0000)\\/\",\"Status\":0}],\"ReturnStatus\":\"SUCCESS\"}";
        return result;
    }

    private HttpResult getUnsuccessfulResult()
    {
        HttpResult result = new HttpResult();
        result.statusCode = 200;
        result.result = "{\"Alerts\":[],\"ReturnStatus\":\"SUCCESS\"}";
        return result;
    }
}
