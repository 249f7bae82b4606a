/*
 * Builds the db4o settings: activation depth from DbService, cascading store and delete for Alert,
 * and an index on its id field.
 */
package com.prilero.androidshared.db;

import com.db4o.Db4oEmbedded;
import com.db4o.config.EmbeddedConfiguration;
import com.cynebex.icomfort.model.Alert;

public class DbConfigurationBuilder {
	
	public EmbeddedConfiguration getConfiguration(){
		EmbeddedConfiguration configuration = Db4oEmbedded.newConfiguration();
		configuration.common().activationDepth(DbService.GLOBAL_QUERY_DEPTH);
		// Storing or deleting an Alert also acts on the objects it references.
		configuration.common().objectClass(Alert.class).cascadeOnUpdate(true);
		configuration.common().objectClass(Alert.class).cascadeOnDelete(true);
		configuration.common().objectClass(Alert.class).objectField("id").indexed(true);
		return configuration;
	}
}
