/*
 * Holds two bounds, written with %d as lowpoint and highpoint in the GetTemperatureRange query.
 */
package com.cynebex.icomfort.restapi;

public class CynebexRequestThermostatTemperatureRange extends AbstractCynebexWebRequest {
    public int lowPoint;

    public int highPoint;
}
