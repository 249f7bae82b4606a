/*
 * Makes LoginBuilder obtain a fresh MockLoginHttpHelper from getHttpHelper, giving its PUT
 * requests canned login responses.
 */
package com.cynebex.icomfort.tests.utils;

import com.cynebex.icomfort.builder.LoginBuilder;
import com.cynebex.icomfort.restapi.CynebexHttpHelper;

public class TestingLoginBuilder extends LoginBuilder
{
    @Override
    protected CynebexHttpHelper getHttpHelper()
    {
        return new MockLoginHttpHelper();
    }
}
