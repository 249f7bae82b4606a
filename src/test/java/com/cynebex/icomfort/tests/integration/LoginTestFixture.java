package com.cynebex.icomfort.tests.integration;

import com.cynebex.icomfort.builder.LoginBuilder;
import com.cynebex.icomfort.restapi.CynebexRequestLogin;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.prilero.androidshared.tests.AbstractIntegrationTestBase;
import com.prilero.androidshared.utils.MMPrefs;

import static junit.framework.Assert.assertTrue;

import org.junit.Test;

public class LoginTestFixture extends AbstractIntegrationTestBase
{

    /**
     * The test account that AbstractIntegrationTestBase signs in with, taken from MMPrefs, so no
     * live account's credentials are kept here.
     */
    private static final String validUsername = MMPrefs.testUser;
    private static final String validPassword = MMPrefs.testPass;
    
    @Test
    public void canLoginSuccessfully()
    {
        CynebexRequestLogin request = new CynebexRequestLogin();
        request.username = validUsername;
        request.password = validPassword;
        request.requestType = LoginBuilder.WebRequestTypeLogin.Login;
        
        // Dependency Injection enables these to be changed for each test.
        request.requestDelegate = new LoginBuilder();
        
        CynebexWebResult<Boolean> result = request.requestDelegate.execute(request);
        assertTrue(result.successful);

        // Success alone is not enough; the entity must also be true for the login to count as
        // accepted.
        assertTrue(result.entity);
    }
}
