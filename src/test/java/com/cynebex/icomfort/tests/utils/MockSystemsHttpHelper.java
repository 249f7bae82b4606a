package com.cynebex.icomfort.tests.utils;

import com.cynebex.icomfort.restapi.CynebexHttpHelper;
import com.prilero.androidshared.utils.HttpResult;

/**
 * Test double for the systems endpoints. It answers only URLs containing "validUserName" and
 * otherwise returns a result with no response, as the real helper does for a failed request.
 */
public class MockSystemsHttpHelper extends CynebexHttpHelper
{
    @Override
    public HttpResult postString(String URL, String jsonBody)
    {
        HttpResult result = new HttpResult();

        // A non-matching URL yields status 0 and no body, not an empty list.
        if (URL.contains("validUserName"))
        {
            result = getSuccessfulResult();
        }

        return result;
    }

    @Override
    public HttpResult getString(String URL)
    {
        HttpResult result = new HttpResult();

        if (URL.contains("validUserName"))
        {
            result = getSuccessfulResult();
        }

        return result;
    }

    private HttpResult getSuccessfulResult()
    {
        HttpResult result = new HttpResult();
        result.statusCode = 200;
        // Three systems: two belong to building 22 and one to building 23, matching the IDs in the
        // buildings mock. The "Downstairs" gateway serial matches the thermostat mock.
        result.result = "{\"ReturnStatus\":\"SUCCESS\",\"Systems\":[{\"BuildingID\":23,\"Firmware_Ver\":\"01.00\",\"Gateway_SN\":\"5812A98763\",\"Status\":\"No Communication\",\"SystemID\":21,\"System_Name\":\"Cabin\"},{\"BuildingID\":22,\"Firmware_Ver\":\"01.00\",\"Gateway_SN\":\"5812A98764\",\"Status\":\"No Communication\",\"SystemID\":20,\"System_Name\":\"Upstairs\"},{\"BuildingID\":22,\"Firmware_Ver\":\"01.00\",\"Gateway_SN\":\"5812A98765\",\"Status\":\"No Communication\",\"SystemID\":19,\"System_Name\":\"Downstairs\"}]}";
        return result;
    }
}
