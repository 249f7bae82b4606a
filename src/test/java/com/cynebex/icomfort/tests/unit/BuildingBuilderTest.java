/*
 * Checks what the buildings builder's execute returns for a GetBuildings request made through a
 * testing builder. The request and builder are static and created once in the @BeforeClass method,
 * so both tests share them and each overwrites username first. A valid username is expected to
 * yield two buildings in a fixed order, and an invalid one a result whose entities are null rather
 * than an empty list.
 */
package com.cynebex.icomfort.tests.unit;

import com.cynebex.icomfort.builder.BuildingBuilder;
import com.cynebex.icomfort.model.Building;
import com.cynebex.icomfort.restapi.CynebexRequestBuildings;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.cynebex.icomfort.tests.utils.TestingBuildingBuilder;
import com.prilero.androidshared.tests.AbstractIntegrationTestBase;

import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class BuildingBuilderTest extends AbstractIntegrationTestBase {

	public static CynebexRequestBuildings request;
	public static TestingBuildingBuilder builder;

	@BeforeClass
	public static void setUp() throws Exception {

		request = new CynebexRequestBuildings();
		request.requestType = BuildingBuilder.WebRequestTypeBuilding.GetBuildings;
		builder = new TestingBuildingBuilder();
	}

	@Test
	public void testExecuteReturnsHomes() {

		request.username = "validUserName";
		CynebexWebResult<Building> webResult;
		List<Building> buildings;
		webResult = builder.execute(request);
		buildings = webResult.entities;
		// Order matters, because indexes 0 and 1 are each checked against a specific name.
		Assert.assertEquals(buildings.size(), 2L);
		Assert.assertEquals(buildings.get(0).buildingName.toString(), "Main Home");
		Assert.assertEquals(buildings.get(1).buildingName.toString(), "Vacation Home");
	}

	@Test
	public void testExecuteDoesNotReturnHomes() {

		request.username = "inValidUserName";
		CynebexWebResult<Building> webResult;
		webResult = builder.execute(request);
		Assert.assertNull(webResult.entities);
	}
}
