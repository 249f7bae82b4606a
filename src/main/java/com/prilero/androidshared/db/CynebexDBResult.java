/*
 * Holds a database result: success flag, status code, and one or many entities.
 */
package com.prilero.androidshared.db;

import java.util.List;

public class CynebexDBResult<T> {
	public boolean successful;
	public List<T> entities;
	public T entity;
	public int statusCode;
}
