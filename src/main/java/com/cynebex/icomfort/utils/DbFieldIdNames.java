/*
 * Holds the shared column name "id" for database field lookups.
 */
package com.cynebex.icomfort.utils;

public class DbFieldIdNames 
{
	public static final String ID = "id";

}
