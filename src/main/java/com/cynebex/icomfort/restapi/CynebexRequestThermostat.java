/*
 * One request type shared by several thermostat URL builders, each of which reads a different
 * subset of these fields.
 */
package com.cynebex.icomfort.restapi;

public class CynebexRequestThermostat extends AbstractCynebexWebRequest {
    public String gatewaySerialNumber;

    public String scheduleNumber;

    public String data;

    public String zoneNumber;

    /**
     * Written with %d into the away-mode URLs.
     */
    public int awayMode;

    public String fanMode;

    public String prefTempUnits;

    /**
     * Sent as coolsetpoint and heatsetpoint in the away-mode URLs.
     */
    public double coolSetPoint;

    public double heatSetPoint;
}
