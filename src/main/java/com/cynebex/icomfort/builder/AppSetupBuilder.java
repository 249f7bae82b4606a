/*
 * Runs a one-time database load guarded by a DbSyncHistory record. execute looks up a DbLoaded
 * record; if none exists it runs every registered IAppSetupBuilder in list order, then saves a
 * DbLoaded record stamped with the current time, so later calls only log and return.
 */
package com.cynebex.icomfort.builder;

import com.db4o.query.Query;
import com.cynebex.icomfort.model.DbSyncHistory;
import com.prilero.androidshared.db.DbService;
import com.prilero.androidshared.utils.MMLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppSetupBuilder {
	
	private List<IAppSetupBuilder> dbBuilders = new ArrayList<IAppSetupBuilder>();
	private DbService _dbService = new DbService();
	
	
	private void loadBuilders() {
		
	}
	
	/**
	 * A db4o query matches DbSyncHistory objects whose type field equals the enum's value; the
	 * first match is returned, or null when there are none.
	 */
	public final DbSyncHistory getHistoryForType(DbSyncHistory.SyncType historyTypeToRetrieve){
		Query query = _dbService.ObjectContainer().query();
		query.constrain(DbSyncHistory.class);
		query.descend("type").constrain(historyTypeToRetrieve.value);
		List<DbSyncHistory> list = query.execute();
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}
	
	public final void execute() {
		loadBuilders();
		DbSyncHistory lastUpdate = getHistoryForType(DbSyncHistory.SyncType.DbLoaded);
		
		
		
		
		if (lastUpdate == null) {
			MMLogger.logInfo("iComfort", String.format("%s  Starting load of DB...   %s", this.getClass().getSimpleName(), new java.util.Date()));
			for (IAppSetupBuilder appSetupBuilder : dbBuilders) {
				appSetupBuilder.execute();
			}  
			
			
			// Saved only after all builders return, so an exception from a builder leaves no
			// record and the next execute retries the load.
			DbSyncHistory syncHistory = new DbSyncHistory();
			syncHistory.type = DbSyncHistory.SyncType.DbLoaded.value;
			syncHistory.lastUpdate = new Date();
			this._dbService.Save(syncHistory);
			
			MMLogger.logInfo("iComfort", String.format("%s  Load of DB completed...   %s", this.getClass().getSimpleName(), new java.util.Date()));
			
		}else {
			MMLogger.logInfo("iComfort", String.format("%s  DB has already been loaded.  Will exit loader.  ", this.getClass().getName()));
		}
		
		
	}
}
