/*
 * Generic result of a request: HTTP status, success flag, service message, some weather fields,
 * and both a single entity and a list of entities of type T.
 */
package com.cynebex.icomfort.restapi;

import java.util.List;

public class CynebexWebResult<T> {
    public int statusCode;

    public boolean successful;

    public String msg_code;

    public String msg_desc;

	public String description;

    public String city;

    public String state;

    public String iconNumber;

    public T entity;

    public List<T> entities;

    public String totResult;
}
