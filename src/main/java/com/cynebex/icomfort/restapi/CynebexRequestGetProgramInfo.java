/*
 * Holds the gateway serial number, schedule number and preferred temperature units for a
 * program-info request.
 */
package com.cynebex.icomfort.restapi;

public class CynebexRequestGetProgramInfo extends AbstractCynebexWebRequest {
    public String gatewaySerialNumber;

    public String scheduleNumber;

    public String prefTemperatureUnits;
}
