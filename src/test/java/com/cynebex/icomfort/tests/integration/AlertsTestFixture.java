/*
 * Integration tests that fetch alerts for a gateway serial through AlertsBuilder, once with a
 * serial expected to exist and once with one expected not to. Each test fills a
 * CynebexRequestAlerts, injects an AlertsBuilder as its delegate, runs it and checks the shape of
 * the CynebexWebResult. An unknown gateway is expected to give a successful call with an empty
 * list, not a failure.
 */
package com.cynebex.icomfort.tests.integration;

import com.cynebex.icomfort.builder.AlertsBuilder;
import com.cynebex.icomfort.model.Alert;
import com.cynebex.icomfort.restapi.CynebexRequestAlerts;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.prilero.androidshared.tests.AbstractIntegrationTestBase;

import static junit.framework.Assert.assertTrue;

import org.junit.Test;

public class AlertsTestFixture extends AbstractIntegrationTestBase
{
    
    /**
     * Gateway serial the service is expected to know; the results depend on the live data behind
     * it.
     */
    private static final String validGatewayId = "MUTUAL0001";
    private static final String inValidGatewayId = "abcde";
    
    @Test
    public void canGetAlertsForGatewayId()
    {
        CynebexRequestAlerts request = new CynebexRequestAlerts();
        request.gatewaySerialNumber = validGatewayId;
        request.requestType = AlertsBuilder.WebRequestTypeAlerts.GetAlerts;
        
        // Dependency Injection enables these to be changed for each test.
        request.requestDelegate = new AlertsBuilder();
        
        // The delegate is handed the same request it is attached to, so the type and serial set
        // above decide the call it makes.
        CynebexWebResult<Alert> result = request.requestDelegate.execute(request);
        System.out.println("result : "+result);
        assertTrue(result.successful);

        // Alerts come back as a list, so the single-entity slot stays null and entities holds the
        // results.
        assertTrue(result.entity== null);
        assertTrue(result.entities != null);
        
    }
    
    @Test
    public void cannotGetAlertsForGatewayId()
    {
        CynebexRequestAlerts request = new CynebexRequestAlerts();
        request.gatewaySerialNumber = inValidGatewayId;
        request.requestType = AlertsBuilder.WebRequestTypeAlerts.GetAlerts;
        
        // Dependency Injection enables these to be changed for each test.
        request.requestDelegate = new AlertsBuilder();
        
        CynebexWebResult<Alert> result = request.requestDelegate.execute(request);
        System.out.println("result : "+result);
        // An unknown serial still counts as a successful call.
        assertTrue(result.successful);

        assertTrue(result.entity== null);
        // Calling isEmpty needs entities to be non-null; a null list would end the test with an
        // exception, not an assertion failure.
        assertTrue(result.entities.isEmpty());
        
    }
}
