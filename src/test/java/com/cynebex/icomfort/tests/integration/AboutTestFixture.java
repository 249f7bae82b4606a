/*
 * Integration test that asks the service for its about details through AboutBuilder and checks the
 * reply. The request carries both its type and the delegate that runs it, so execute is called on
 * that delegate with the request itself.
 */
package com.cynebex.icomfort.tests.integration;

import com.cynebex.icomfort.builder.AboutBuilder;
import com.cynebex.icomfort.model.About;
import com.cynebex.icomfort.restapi.CynebexRequestAbout;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.prilero.androidshared.tests.AbstractIntegrationTestBase;

import java.net.MalformedURLException;
import java.net.URL;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import org.junit.Test;

public class AboutTestFixture extends AbstractIntegrationTestBase
{

    @Test
    public void canGetAboutDetails()
    {
        CynebexRequestAbout request = new CynebexRequestAbout();
        request.requestType = AboutBuilder.WebRequestTypeAbout.GetAbout;
        
        // Dependency Injection enables these to be changed for each test.
        request.requestDelegate = new AboutBuilder();
        
        CynebexWebResult<About> result = request.requestDelegate.execute(request);
        
        assertTrue(true);
        assertTrue(result.successful);
        
        // Must hold before the URL check below, which dereferences entity.
        assertTrue(result.entity != null);
        try {
            // Constructing a URL only checks that the string parses; nothing is fetched, and a
            // MalformedURLException becomes a failure that shows the bad string.
            new URL(result.entity.aboutURLString);
        } catch (MalformedURLException e) {
            fail(String.format("Expected a valid url got: %s", result.entity.aboutURLString));
        }
    }
    
}
