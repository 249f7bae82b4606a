/*
 * Single JUnit test that asserts a local variable set to true, so its outcome depends only on the
 * class loading and the runner invoking it.
 */
package com.cynebex.icomfort.tests.unit;

import com.prilero.androidshared.tests.AbstractIntegrationTestBase;

import junit.framework.Assert;

import org.junit.Test;

public class UnitTestExample extends AbstractIntegrationTestBase{
	
	
	@Test
	public void AUnitTestExample(){
		boolean value = true;
		Assert.assertTrue(value);
	}
	
}
