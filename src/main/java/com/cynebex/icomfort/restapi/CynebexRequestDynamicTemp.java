/*
 * Holds the gateway serial number and temperature unit for the GetGatewayInfo query, both inserted
 * as given.
 */
package com.cynebex.icomfort.restapi;

public class CynebexRequestDynamicTemp extends AbstractCynebexWebRequest {
    public String gatewaySerialNumber;

    public String prefTemperatureUnits;
}
