package com.db4o;

import com.db4o.config.EmbeddedConfiguration;

/**
 * Stand-in for the db4o object database, which no registry here serves: opens a small
 * object store kept as JSON lines in one file. Only the members the app calls are here.
 */
public class Db4oEmbedded {

	public static EmbeddedConfiguration newConfiguration() {
		return new EmbeddedConfiguration();
	}

	/**
	 * The configuration is ignored here, unlike db4o, which applies it.
	 */
	public static ObjectContainer openFile(EmbeddedConfiguration configuration, String databaseFileName) {
		return new ObjectContainer(databaseFileName);
	}
}
