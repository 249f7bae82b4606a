/*
 * Holds the gateway serial number and name, sent as the gatewaysn and name query values.
 */
package com.cynebex.icomfort.restapi;

public class CynebexRequestThermostatLookupInfo extends AbstractCynebexWebRequest {
    public String gatewaySN;

    public String name;
}
