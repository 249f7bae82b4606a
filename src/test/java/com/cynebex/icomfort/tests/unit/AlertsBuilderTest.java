/*
 * Checks what the alerts builder's execute returns for a GetAlerts request made through a testing
 * builder. One request and one builder are created once per class and shared by both tests, so
 * each test sets the gateway serial number it needs before calling execute. A serial of "GSN1234"
 * is expected to give exactly one alert described as "Filter 2".
 */
package com.cynebex.icomfort.tests.unit;

import com.cynebex.icomfort.builder.AlertsBuilder;
import com.cynebex.icomfort.model.Alert;
import com.cynebex.icomfort.restapi.CynebexRequestAlerts;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.cynebex.icomfort.tests.utils.TestingAlertsBuilder;
import com.prilero.androidshared.tests.AbstractIntegrationTestBase;

import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class AlertsBuilderTest extends AbstractIntegrationTestBase {

	public static CynebexRequestAlerts request;
	public static TestingAlertsBuilder builder;

	@BeforeClass
	public static void setUp() throws Exception {

		request = new CynebexRequestAlerts();
		request.requestType = AlertsBuilder.WebRequestTypeAlerts.GetAlerts;
		builder = new TestingAlertsBuilder();
	}

	@Test
	public void testExecuteReturnsAlerts() {

		request.gatewaySerialNumber = "GSN1234";
		CynebexWebResult<Alert> webResult;
		List<Alert> alerts;
		webResult = builder.execute(request);
		alerts = webResult.entities;
		Assert.assertEquals(alerts.size(), 1L);
		Assert.assertEquals(alerts.get(0).alarmDescription.toString(), "Filter 2");
	}

	@Test
	public void testExecuteDoesNotReturnAlerts() {

		request.gatewaySerialNumber = "";
		CynebexWebResult<Alert> webResult;

		webResult = builder.execute(request);
		// An empty serial is not a failure: entities must be an empty, non-null list and
		// successful must be true.
		Assert.assertTrue(webResult.entities.isEmpty());
		Assert.assertTrue(webResult.successful);
		
	}
}
