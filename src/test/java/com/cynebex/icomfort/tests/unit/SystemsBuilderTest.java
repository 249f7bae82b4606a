/*
 * Checks what the systems builder's execute returns for a GetSystems request made through a
 * testing builder. The static request and builder come from @BeforeClass and are reused by both
 * tests, each of which sets username before execute. A valid username should give three systems,
 * and an invalid one null entities with successful false.
 */
package com.cynebex.icomfort.tests.unit;

import com.cynebex.icomfort.builder.SystemsBuilder;
import com.cynebex.icomfort.model.HvacSystem;
import com.cynebex.icomfort.restapi.CynebexRequestSystems;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.cynebex.icomfort.tests.utils.TestingSystemsBuilder;
import com.prilero.androidshared.tests.AbstractIntegrationTestBase;

import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class SystemsBuilderTest extends AbstractIntegrationTestBase {

	public static CynebexRequestSystems request;
	public static TestingSystemsBuilder builder;

	@BeforeClass
	public static void setUp() throws Exception {

		request = new CynebexRequestSystems();
		request.requestType = SystemsBuilder.WebRequestTypeSystems.GetSystems;
		builder = new TestingSystemsBuilder();
	}

	@Test
	public void testExecuteReturnsSystems() {

		request.username = "validUserName";
		CynebexWebResult<HvacSystem> webResult;
		List<HvacSystem> systems;
		webResult = builder.execute(request);
		systems = webResult.entities;
		// Only this count covers the third system; its name is never checked, while the first two
		// must be "Cabin" then "Upstairs".
		Assert.assertEquals(systems.size(), 3L);
		Assert.assertEquals(systems.get(0).systemName.toString(), "Cabin");
		Assert.assertEquals(systems.get(1).systemName.toString(), "Upstairs");
	}

	@Test
	public void testExecuteDoesNotReturnSystems() {

		request.username = "inValidUserName";
		CynebexWebResult<HvacSystem> webResult;
		webResult = builder.execute(request);
		Assert.assertNull(webResult.entities);
		Assert.assertFalse(webResult.successful);
	}
}
