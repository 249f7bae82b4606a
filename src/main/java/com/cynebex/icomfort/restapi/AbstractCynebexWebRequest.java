/*
 * Base class for every request object. Credentials, type and delegate are transient, so Gson
 * leaves them out of serialized JSON.
 */
package com.cynebex.icomfort.restapi;

public abstract class AbstractCynebexWebRequest {
    public transient String username;

    public transient String password;

    public transient ICynebexWebRequestType requestType;

    public transient ICynebexWebRequestDelegate requestDelegate;
}
