/*
 * Makes ThermostatBuilder obtain a fresh MockThermostatHttpHelper from getHttpHelper, giving its
 * requests canned thermostat responses.
 */
package com.cynebex.icomfort.tests.utils;

import com.cynebex.icomfort.builder.ThermostatBuilder;
import com.cynebex.icomfort.restapi.CynebexHttpHelper;

public class TestingThermostatBuilder extends ThermostatBuilder
{
    @Override
    protected CynebexHttpHelper getHttpHelper()
    {
        return new MockThermostatHttpHelper();
    }
}
