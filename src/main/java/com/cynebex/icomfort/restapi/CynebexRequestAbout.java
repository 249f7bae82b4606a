/*
 * Adds no fields to the inherited credentials, type and delegate.
 */
package com.cynebex.icomfort.restapi;

public class CynebexRequestAbout extends AbstractCynebexWebRequest {
}
