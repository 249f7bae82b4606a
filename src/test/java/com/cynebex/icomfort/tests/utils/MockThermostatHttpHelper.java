package com.cynebex.icomfort.tests.utils;

import com.cynebex.icomfort.restapi.CynebexHttpHelper;
import com.prilero.androidshared.utils.HttpResult;

/**
 * Test double for thermostat info. It is keyed on "GSN1234", like the alerts mock, and returns
 * a result with no response for other URLs.
 */
public class MockThermostatHttpHelper extends CynebexHttpHelper
{
    @Override
    public HttpResult postString(String URL, String jsonBody)
    {
        HttpResult result = new HttpResult();

        // A non-matching URL yields status 0 and no body, unlike the alerts mock, which returns an
        // empty success.
        if (URL.contains("GSN1234"))
        {
            result = getSuccessfulResult();
        }

        return result;
    }

    @Override
    public HttpResult getString(String URL)
    {
        HttpResult result = new HttpResult();

        if (URL.contains("GSN1234"))
        {
            result = getSuccessfulResult();
        }

        return result;
    }

    private HttpResult getSuccessfulResult()
    {
        HttpResult result = new HttpResult();
        result.statusCode = 200;
        // One zone whose GatewaySN and Zone_Name match the "Downstairs" system in the systems
        // mock.
        result.result = "{\"ReturnStatus\":\"SUCCESS\",\"tStatInfo\":[{\"Away_Mode\":0,\"ConnectionStatus\":\"No Communication\",\"Cool_Set_Point\":25.00,\"DateTime_Mark\":\"dummy\",\"Fan_Mode\":2,\"GatewaySN\":\"5812A98765\",\"Heat_Set_Point\":20.00,\"Indoor_Humidity\":50,\"Indoor_Temp\":23,\"Operation_Mode\":3,\"Pref_Temp_Units\":\"1\",\"Program_Schedule_Mode\":\"0\",\"Program_Schedule_Selection\":2,\"System_Status\":1,\"Zone_Enabled\":1,\"Zone_Name\":\"Downstairs\",\"Zone_Number\":1}]}";
        return result;
    }
}
