/*
 * Checks what the thermostat builder's execute returns for a GetThermostat request, which carries
 * both a username and a gateway serial number. The static request and builder are made once in
 * @BeforeClass and shared, and both tests set both fields before execute, so neither depends on
 * the order in which tests run. An invalid username with an empty serial should give null entities
 * and an unsuccessful result.
 */
package com.cynebex.icomfort.tests.unit;

import com.cynebex.icomfort.builder.ThermostatBuilder;
import com.cynebex.icomfort.model.Thermostat;
import com.cynebex.icomfort.restapi.CynebexRequestThermostat;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.cynebex.icomfort.tests.utils.TestingThermostatBuilder;
import com.prilero.androidshared.tests.AbstractIntegrationTestBase;

import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class ThermostatBuilderTest extends AbstractIntegrationTestBase {
	/**
	 * Public and static, so it is shared across the class; it holds the same username the system
	 * tests log in with.
	 */
	public static String validUserName = "mmuser01";
	public static CynebexRequestThermostat request;
	public static TestingThermostatBuilder builder;

	@BeforeClass
	public static void setUp() throws Exception {
		request = new CynebexRequestThermostat();
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostat;
		builder = new TestingThermostatBuilder();
	}

	@Test
	public void testExecuteReturnsThermostats() {
		request.username = validUserName;
		request.gatewaySerialNumber = "GSN1234";
		CynebexWebResult<Thermostat> webResult;
		List<Thermostat> thermostats;
		webResult = builder.execute(request);
		thermostats = webResult.entities;
		// The known username with serial "GSN1234" should yield exactly one thermostat, whose zone
		// name is read through getZoneName().
		Assert.assertEquals(thermostats.size(), 1L);
		Assert.assertEquals(thermostats.get(0).getZoneName().toString(), "Downstairs");
	}

	@Test
	public void testExecuteDoesNotReturnThermostats() {
		request.username = "inValidUserName";
		request.gatewaySerialNumber = "";
		CynebexWebResult<Thermostat> webResult;
		webResult = builder.execute(request);
		Assert.assertNull(webResult.entities);
		Assert.assertFalse(webResult.successful);
	}

}
