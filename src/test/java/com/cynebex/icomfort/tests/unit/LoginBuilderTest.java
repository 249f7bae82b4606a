/*
 * Checks what the login builder's execute returns for a Login request. A valid username should
 * give successful true, and an invalid one successful false with null entities. The request and
 * builder are built once per class in @BeforeClass and shared, so each test sets username before
 * execute while the other request fields stay as first set.
 */
package com.cynebex.icomfort.tests.unit;

import com.cynebex.icomfort.builder.LoginBuilder;
import com.cynebex.icomfort.restapi.CynebexRequestLogin;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.cynebex.icomfort.tests.utils.TestingLoginBuilder;
import com.prilero.androidshared.tests.AbstractIntegrationTestBase;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class LoginBuilderTest extends AbstractIntegrationTestBase {

	public static CynebexRequestLogin request;
	public static TestingLoginBuilder builder;

	@BeforeClass
	public static void setUp() throws Exception {

		request = new CynebexRequestLogin();
		request.requestType = LoginBuilder.WebRequestTypeLogin.Login;
		builder = new TestingLoginBuilder();
	}

	@Test
	public void testExecuteLoginSuccessful() {

		request.username = "validUserName";
		CynebexWebResult<Boolean> webResult;
		webResult = builder.execute(request);
		Assert.assertTrue(webResult.successful);
	}

	@Test
	public void testExecuteLoginFailed() {

		request.username = "inValidUserName";
		CynebexWebResult<Boolean> webResult;
		webResult = builder.execute(request);
		Assert.assertNull(webResult.entities);
		Assert.assertFalse(webResult.successful);
	}
}
