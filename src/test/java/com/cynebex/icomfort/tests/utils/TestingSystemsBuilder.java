/*
 * Makes SystemsBuilder obtain a fresh MockSystemsHttpHelper from getHttpHelper, giving its
 * requests canned system responses.
 */
package com.cynebex.icomfort.tests.utils;

import com.cynebex.icomfort.builder.SystemsBuilder;
import com.cynebex.icomfort.restapi.CynebexHttpHelper;

public class TestingSystemsBuilder extends SystemsBuilder
{
    @Override
    protected CynebexHttpHelper getHttpHelper()
    {
        return new MockSystemsHttpHelper();
    }
}
