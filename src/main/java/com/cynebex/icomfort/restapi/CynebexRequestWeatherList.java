/*
 * Holds a location ID and a preferred unit, sent as the location and Metric query values.
 */
package com.cynebex.icomfort.restapi;

public class CynebexRequestWeatherList extends AbstractCynebexWebRequest {
    public String locationID;

    public String prefTemp;
}
