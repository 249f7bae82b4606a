/*
 * Implements the JSON contract with Gson, making a new Gson instance for each call. Any conversion
 * error is logged with the class name, and null is returned instead of throwing.
 */
package com.prilero.androidshared.builder;

import com.google.gson.Gson;
import com.prilero.androidshared.utils.MMLogger;

public class JsonBuilder implements IJsonBuilder
{

  @Override
  public <T> T getEntityForJson(String json, Class<T> entityClass)
  {
    T entityObj = null;
    try
    {
      // Gson gives null for null or empty input, so callers see null both for that and for a parse
      // failure.
      entityObj = new Gson().fromJson(json, entityClass);
    }
    catch (Exception e)
    {
      MMLogger.logError("iComfort", String.format("%s  ", getClass().getName()), e);
    }
    return entityObj;

  }

  @Override
  public <T> String getJsonForEntity(IJsonEntity<T> entity)
  {
    String jsonString = null;
    try
    {
      Gson gson = new Gson();
      jsonString = gson.toJson(entity);
    }
    catch (Exception e)
    {
      MMLogger.logError("iComfort", String.format("%s  ", getClass().getName()), e);
    }
    return jsonString;
  }

}
