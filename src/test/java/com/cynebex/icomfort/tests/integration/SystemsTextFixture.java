/*
 * Integration tests that fetch a user's HVAC systems through SystemsBuilder for a username
 * expected to exist and one expected not to. Each test fills a CynebexRequestSystems, injects a
 * SystemsBuilder as its delegate and runs it with the same request. Systems arrive as a list in
 * entities, and an unknown user is expected to give an empty list.
 */
package com.cynebex.icomfort.tests.integration;

import com.cynebex.icomfort.builder.SystemsBuilder;
import com.cynebex.icomfort.model.HvacSystem;
import com.cynebex.icomfort.restapi.CynebexRequestSystems;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.prilero.androidshared.tests.AbstractIntegrationTestBase;

import static junit.framework.Assert.assertTrue;

import org.junit.Test;

public class SystemsTextFixture extends AbstractIntegrationTestBase {

    private static final String validUsername = "fielduser2";
    /**
     * The valid name with one extra digit, so it should match no account.
     */
    private static final String invalidUsername = "fielduser22";

    @Test
    public void canGetSystems() {

        CynebexRequestSystems request = new CynebexRequestSystems();
        request.username = validUsername;
        request.requestType = SystemsBuilder.WebRequestTypeSystems.GetSystems;

        // Dependency Injection enables these to be changed for each test.
        request.requestDelegate = new SystemsBuilder();

        CynebexWebResult<HvacSystem> result = request.requestDelegate.execute(request);
        assertTrue(result.successful);

        // Systems come back as a list, so the single-entity slot stays null.
        assertTrue(result.entity == null);
        assertTrue(result.entities != null);
        // An account with no systems passes; otherwise only the first system is checked for a
        // name.
        if(result.entities.size() > 0){
            assertTrue(result.entities.get(0).systemName != null);
        }

    }

    @Test
    public void cannotGetSystemsForInvalidUser() {

        CynebexRequestSystems request = new CynebexRequestSystems();
        request.username = invalidUsername;
        request.requestType = SystemsBuilder.WebRequestTypeSystems.GetSystems;
        request.requestDelegate = new SystemsBuilder();

        CynebexWebResult<HvacSystem> result = request.requestDelegate.execute(request);
        // Only the list size is asserted, not the successful flag; a null entities would throw
        // here.
        assertTrue(result.entities.size() == 0);
    }
}
