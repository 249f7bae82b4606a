/*
 * Empty marker type, held by each request's requestType field.
 */
package com.cynebex.icomfort.restapi;

public interface ICynebexWebRequestType {
}
