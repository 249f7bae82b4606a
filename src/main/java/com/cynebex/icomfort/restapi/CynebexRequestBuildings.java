/*
 * Adds no fields; getBuildingsUrl builds its query from the inherited username.
 */
package com.cynebex.icomfort.restapi;

public class CynebexRequestBuildings extends AbstractCynebexWebRequest {
}
