package com.prilero.androidshared.builder;

/**
 * This interface is used to represent any entity object that needs to be the
 * source or receiver of a json request/response.
 * 
 */
public interface IJsonEntity<T>
{

}
