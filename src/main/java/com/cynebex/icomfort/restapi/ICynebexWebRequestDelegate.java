/*
 * Runs a request and returns a result whose entity type the caller chooses through T.
 */
package com.cynebex.icomfort.restapi;

public interface ICynebexWebRequestDelegate {
    public <T> CynebexWebResult<T> execute(AbstractCynebexWebRequest request);
}
