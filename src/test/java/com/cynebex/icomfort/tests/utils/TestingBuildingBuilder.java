/*
 * Makes BuildingBuilder obtain a fresh MockBuildingsHttpHelper from getHttpHelper, giving its
 * requests canned building responses.
 */
package com.cynebex.icomfort.tests.utils;

import com.cynebex.icomfort.builder.BuildingBuilder;
import com.cynebex.icomfort.restapi.CynebexHttpHelper;

public class TestingBuildingBuilder extends BuildingBuilder
{
    @Override
    protected CynebexHttpHelper getHttpHelper()
    {
        return new MockBuildingsHttpHelper();
    }
}
