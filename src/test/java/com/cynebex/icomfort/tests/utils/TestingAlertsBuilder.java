/*
 * Makes AlertsBuilder obtain a fresh MockAlertsHttpHelper from getHttpHelper, giving its requests
 * canned alert responses.
 */
package com.cynebex.icomfort.tests.utils;

import com.cynebex.icomfort.builder.AlertsBuilder;
import com.cynebex.icomfort.restapi.CynebexHttpHelper;

public class TestingAlertsBuilder extends AlertsBuilder
{
    @Override
    protected CynebexHttpHelper getHttpHelper()
    {
        return new MockAlertsHttpHelper();
    }
}
