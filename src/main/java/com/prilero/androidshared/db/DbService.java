/*
 * Wraps one embedded db4o object container that every instance and subclass shares through static
 * fields. GetDb opens the database file on first use with settings from DbConfigurationBuilder and
 * returns the same container afterwards. The save, delete and query helpers all go through it,
 * commit their own changes and log rather than throw on failure.
 */
package com.prilero.androidshared.db;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.query.Query;
import com.prilero.androidshared.utils.MMLogger;

import java.util.ArrayList;
import java.util.List;

public class DbService {
	
	public static final int GLOBAL_QUERY_DEPTH = 1;

	private static ObjectContainer objectContainer;
	private static EmbeddedConfiguration configuration;
	
	public ObjectContainer GetDb() {
		objectContainer = objectContainer == null?Db4oEmbedded.openFile(GetConfig(), DbAdapter.createDbFile()):objectContainer;
		return objectContainer;
	}
	
	private EmbeddedConfiguration GetConfig() {
		DbConfigurationBuilder configBuilder = new DbConfigurationBuilder();
		configuration = configBuilder.getConfiguration();
		return configuration;
	}
	
	/**
	 * configuration is set only when GetDb first opens the file, so calling this earlier throws a
	 * NullPointerException.
	 */
	public void setActivationDepth(int depth){
		configuration.common().activationDepth(depth);
	}
	
	public ObjectContainer ObjectContainer(){
		return GetDb();
	}
	
	public <T> void Save(IDomainEntity<T> entity) {
		try {
		ObjectContainer db = GetDb();
		db.store(entity);
		db.commit();
		} catch(Exception e) {
			MMLogger.logError("iComfort", getClass().getName(), e);
		}
	}

	/**
	 * Stores every element before a single commit.
	 */
	public <T> void Save(List<T> entity) {
		try {
		ObjectContainer db = GetDb();
		for(T iDomainEntity : entity)
			db.store(iDomainEntity);
		db.commit();
		} catch(Exception e) {
			MMLogger.logError("iComfort", getClass().getName(), e);
		}
	}
	
	public <T> void Delete(Class<T> entity) {
		try {
		ObjectContainer db = GetDb();
		List<T> results = db.query(entity);
		for(T iDomainEntity : results) {
			db.delete(iDomainEntity);
		}
		db.commit();
		} catch(Exception e) {
			MMLogger.logError("iComfort", getClass().getName(), e);
		}
	}
	
	/**
	 * Returns an empty list if the query fails.
	 */
	public <T> List<T> Get(Class<T> entity) {
		List<T> entities = new ArrayList<T>() ;  
		try {
			ObjectContainer db = GetDb();
			entities = db.query(entity);
		} catch(Exception e) {
			MMLogger.logError("iComfort", getClass().getName(), e);
		} 
		return entities;
	}	
	
	/**
	 * Constrains the named field to equal id and returns the first match, or null when none match
	 * or the query fails.
	 */
	public <T> T GetById(Class<T> entity, String fieldName, String id) {
		T entityResult = null;
		try {
			ObjectContainer db = GetDb();
			Query query = db.query();
			query.constrain(entity);
			query.descend(fieldName).constrain(id);
			ObjectSet<T> result = query.execute();
			if(result != null && result.size() != 0)
				entityResult =  result.get(0);
		} catch(Exception e) {
			MMLogger.logError("iComfort", getClass().getName(), e);
		}
		return entityResult;
	}
	
	/**
	 * Removes toDelete from childList in memory, saves the parent, which commits, then optionally
	 * deletes the removed children and commits again.
	 */
	public <T,U> void DeleteFromList(IDomainEntity<T> parent, List<U> childList, List<U> toDelete, boolean shouldDeleteChildFromDb) {
		try {
		childList.removeAll(toDelete);
		ObjectContainer db = GetDb();
		Save(parent);
		if(shouldDeleteChildFromDb) {
			for(U iDomainEntity : toDelete)
				db.delete(iDomainEntity);
		}
		db.commit();
		} catch(Exception e) {
			MMLogger.logError("iComfort", getClass().getName(), e);
		}
	}
	
}
