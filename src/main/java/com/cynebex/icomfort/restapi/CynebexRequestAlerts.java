/*
 * Adds the gateway serial number that getAlertsUrl puts in its query.
 */
package com.cynebex.icomfort.restapi;

public class CynebexRequestAlerts extends AbstractCynebexWebRequest {
    public String gatewaySerialNumber;
}
