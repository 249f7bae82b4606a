package com.db4o.config;

/**
 * Stand-in for db4o's per-class settings (see EmbeddedConfiguration).
 */
public class ObjectClass {

	/**
	 * Both cascade settings are ignored here; db4o cascades updates and deletes to member objects.
	 */
	public void cascadeOnUpdate(boolean cascade) {
	}

	public void cascadeOnDelete(boolean cascade) {
	}

	public ObjectField objectField(String name) {
		return new ObjectField();
	}
}
