/*
 * Holds the value that getApplicationParamUrl puts in the AWAY_MODE query parameter.
 */
package com.cynebex.icomfort.restapi;

public class CynebexRequestThermostatApplicationParam extends AbstractCynebexWebRequest {
    public String awaymode;
}
