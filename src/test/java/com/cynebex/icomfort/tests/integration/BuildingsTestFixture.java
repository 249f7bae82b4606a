/*
 * Integration tests that fetch a user's buildings through BuildingBuilder for a username expected
 * to exist and one expected not to. Each test fills a CynebexRequestBuildings, injects a
 * BuildingBuilder as its delegate and runs it with the same request. Results arrive as a list in
 * entities, and an unknown user is expected to give an empty list.
 */
package com.cynebex.icomfort.tests.integration;

import com.cynebex.icomfort.builder.BuildingBuilder;
import com.cynebex.icomfort.model.Building;
import com.cynebex.icomfort.restapi.CynebexRequestBuildings;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.prilero.androidshared.tests.AbstractIntegrationTestBase;

import static junit.framework.Assert.assertTrue;

import org.junit.Test;

public class BuildingsTestFixture extends AbstractIntegrationTestBase {

    private static final String validUsername = "fielduser2";
    /**
     * The valid name with one extra digit, so it should match no account.
     */
    private static final String invalidUsername = "fielduser22";

    @Test
    public void canGetBuildings() {

        CynebexRequestBuildings request = new CynebexRequestBuildings();
        request.username = validUsername;
        request.requestType = BuildingBuilder.WebRequestTypeBuilding.GetBuildings;

        // Dependency Injection enables these to be changed for each test.
        request.requestDelegate = new BuildingBuilder();

        CynebexWebResult<Building> result = request.requestDelegate.execute(request);
        assertTrue(result.successful);

        // Buildings come back as a list, so the single-entity slot stays null.
        assertTrue(result.entity == null);
        assertTrue(result.entities != null);
        // The account may have no buildings, so only a non-empty list has its first entry checked
        // for an address line.
        if(result.entities.size() > 0){
            assertTrue(result.entities.get(0).addr1 != null);
        }

    }

    @Test
    public void cannotGetBuildingsForInvalidUser() {

        CynebexRequestBuildings request = new CynebexRequestBuildings();
        request.username = invalidUsername;
        request.requestType = BuildingBuilder.WebRequestTypeBuilding.GetBuildings;
        request.requestDelegate = new BuildingBuilder();

        CynebexWebResult<Building> result = request.requestDelegate.execute(request);
        // Only the empty list is checked here; the successful flag is not asserted, and a null
        // entities would throw before the comparison.
        assertTrue(result.entities.size() == 0);
    }
}
