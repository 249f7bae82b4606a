/*
 * Adds a language field; getValidateUserUrl reads only the inherited username and fixes lang_nbr
 * to 0.
 */
package com.cynebex.icomfort.restapi;

public class CynebexRequestLogin extends AbstractCynebexWebRequest {
    public String language;
}
