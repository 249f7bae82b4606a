/*
 * Stands in for the HTTP layer in building tests. POST and GET ignore any request body and pick
 * their answer only from the URL, so tests get the same data whichever verb the builder sends. The
 * success result is built anew on each call, so a test that changes one result leaves later calls
 * untouched.
 */
package com.cynebex.icomfort.tests.utils;

import com.cynebex.icomfort.restapi.CynebexHttpHelper;
import com.prilero.androidshared.utils.HttpResult;

/**
 * Test double for the buildings endpoints. It answers only URLs containing "validUserName" and
 * otherwise returns a result with no response, as the real helper does for a failed request.
 */
public class MockBuildingsHttpHelper extends CynebexHttpHelper
{
    @Override
    public HttpResult postString(String URL, String jsonBody)
    {
        // Starts as a default HttpResult and is replaced only on a match, so that default object
        // is exactly what an unmatched request receives.
        HttpResult result = new HttpResult();

        // On a non-matching URL this returns a result with status 0 and no body.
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

        // Substring match, so any URL holding "validUserName" anywhere, such as in a query value,
        // also gets the building list.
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
        // Two buildings with BuildingID 22 and 23, both marked DefaultBuilding true and both with
        // a null UserID; code that parses this must cope with a null UserID and an empty Addr2.
        result.result = "{\"Buildings\":[{\"Addr1\":\"100 Sample Avenue\",\"Addr2\":\"Suite 200\",\"Age_of_Building\":5,\"BuildingAlert\":true,\"BuildingID\":22,\"BuildingReminder\":true,\"BuildingSize\":3,\"BuildingStyle\":2,\"Building_Name\":\"Main Home\",\"City\":\"Austin\",\"Country\":\"US\",\"DealerAlerts_DlrWants\":false,\"DealerAlerts_OwnerAllow\":true,\"DealerID\":2,\"DealerReminder_DlrWants\":false,\"DealerReminder_OwnerAllow\":true,\"DealerTStatView\":true,\"DefaultBuilding\":true,\"Latitude\":30.2705679,\"Longitude\":-97.7399109,\"NotificationEmail\":\"owner@mail.example\",\"Number_of_Bedrooms\":4,\"Number_of_Floors\":2,\"Number_of_Occupants\":2,\"St_Prov\":\"TX\",\"UserID\":null,\"UtilityCompany\":\"Tara Energy\",\"ZIP_PC\":\"78701\"},{\"Addr1\":\"123 Main St.\",\"Addr2\":\"\",\"Age_of_Building\":4,\"BuildingAlert\":true,\"BuildingID\":23,\"BuildingReminder\":false,\"BuildingSize\":2,\"BuildingStyle\":2,\"Building_Name\":\"Vacation Home\",\"City\":\"Aspen\",\"Country\":\"US\",\"DealerAlerts_DlrWants\":false,\"DealerAlerts_OwnerAllow\":true,\"DealerID\":5,\"DealerReminder_DlrWants\":false,\"DealerReminder_OwnerAllow\":true,\"DealerTStatView\":true,\"DefaultBuilding\":true,\"Latitude\":33.2054084,\"Longitude\":-96.6089305,\"NotificationEmail\":\"owner@mail.example\",\"Number_of_Bedrooms\":2,\"Number_of_Floors\":1,\"Number_of_Occupants\":2,\"St_Prov\":\"CO\",\"UserID\":null,\"UtilityCompany\":\"Pitkin County Electr\",\"ZIP_PC\":\"81600\"}],\"ReturnStatus\":\"SUCCESS\"}";
        return result;
    }
}
