package com.db4o.config;

/**
 * Stand-in for db4o's per-field settings (see EmbeddedConfiguration).
 */
public class ObjectField {

	/**
	 * Does nothing here; db4o would index the field.
	 */
	public void indexed(boolean indexed) {
	}
}
