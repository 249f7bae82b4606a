package com.db4o.config;

/**
 * Stand-in for db4o's common settings (see EmbeddedConfiguration).
 */
public class CommonConfiguration {

	/**
	 * Ignored in this stub; db4o uses the depth to decide how far objects are activated.
	 */
	public void activationDepth(int depth) {
	}

	public ObjectClass objectClass(Class<?> type) {
		return new ObjectClass();
	}
}
