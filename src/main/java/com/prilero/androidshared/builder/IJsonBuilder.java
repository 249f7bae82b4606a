/*
 * Converts entities to JSON text and JSON text back to typed objects.
 */
package com.prilero.androidshared.builder;

public interface IJsonBuilder {

	public abstract <T> String getJsonForEntity(IJsonEntity<T> obj);

	public abstract <T> T getEntityForJson(String json, Class<T> clazz);

}
