/*
 * Carries the message code and description from a service reply.
 */
package com.cynebex.icomfort.restapi;

public class CynebexJsonBoolean {
    public String msg_code;

    public String msg_desc;
}
