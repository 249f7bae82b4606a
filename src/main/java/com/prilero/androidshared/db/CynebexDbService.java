/*
 * Keeps the stored alerts for one gateway in step with a freshly fetched list.
 * syncAlertsWithDataBase reads the gateway's stored alerts and records each one's viewed flag and
 * last-checked time, keyed by its parsed set time. It then deletes them and stores the active
 * alerts from the new list with that state carried over. Other calls mark a gateway's alerts
 * viewed or test whether any still needs attention.
 */
package com.prilero.androidshared.db;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.cynebex.icomfort.model.Alert;
import com.cynebex.icomfort.utils.AlertsUtils;
import com.prilero.androidshared.utils.MMLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CynebexDbService extends DbService {

	/**
	 * Set by syncAlertsWithDataBase and read by saveAlert; null until the first sync.
	 */
	private String gatewaySNo;

	/**
	 * Per-alert values that survive a resync, keyed in sync's map by the alert's parsed set time.
	 */
	class AlertState {
		private long lastDateChecked = 0;
		private boolean isViewed;

		public AlertState(long lastDateChecked, boolean isViewed) {
			this.lastDateChecked = lastDateChecked;
			this.isViewed = isViewed;
		}
	}

	/**
	 * Stamps each alert with the current gatewaySNo, stores all and commits once; exceptions are
	 * logged, not thrown.
	 */
	public <T> void saveAlert(List<Alert> entity) {
		try {
			ObjectContainer db = GetDb();
			for (Alert alert : entity) {
				alert.gatewaySNo = this.gatewaySNo;
				db.store(alert);
			}
			db.commit();
		} catch (Exception e) {
			MMLogger.logError("iComfort",
					"Exception occured while Saving alerts : ", e);
		}
	}

	/**
	 * Returns the number between '(' and the five characters before ')', so "(1000-0500)" gives
	 * 1000; a missing ')' or non-digits throw.
	 */
	private long getLongDate(String date) {
		int startIndex = date.indexOf('(');
		int endIndex = date.indexOf(')') - 5;
		return Long.valueOf(date.substring(startIndex + 1, endIndex));
	}

	private long getLongValue(String date) {
		int startIndex = date.indexOf('(');
		int endIndex = date.indexOf(')') - 5;
		return Long.valueOf(date.substring(startIndex + 1, endIndex));
	}

	public void deleteAlerts(List<Alert> entities) {
		try {
			ObjectContainer db = GetDb();
			for (Alert entity : entities) {
				db.delete(entity);
			}
			db.commit();
		} catch (Exception e) {
			MMLogger.logError("iComfort", getClass().getName(), e);
		}
	}

	/**
	 * Query by example matches on gatewaySNo alone, as db4o ignores fields left at their default
	 * values.
	 */
	public ObjectSet<Alert> getAlerts(String gatewaySerialNumber) {
		ObjectContainer dbCon = GetDb();
		Alert example = new Alert();
		example.gatewaySNo = gatewaySerialNumber;
		ObjectSet<Alert> result = dbCon.queryByExample(example);
		return result;
	}

	public boolean syncAlertsWithDataBase(List<Alert> listOfAlerts,
			String gatewaySNo) {
		boolean syncedStatus = false;
		// Must be set before saveAlert runs, since saveAlert stamps this value onto every saved
		// alert.
		this.gatewaySNo = gatewaySNo;
		if (this.gatewaySNo != null) {
			List<Alert> alerts = getAlerts(this.gatewaySNo);
			// Deletes the stored alerts as a side effect, so the new list fully replaces them.
			HashMap<Long, AlertState> map = sync(alerts);
			List<Alert> tempAlerts = getFinalListToSave(listOfAlerts, map);
			saveAlert(tempAlerts);
			syncedStatus = true;
		}
		return syncedStatus;
	}

	/**
	 * Two stored alerts with the same set time collapse to one entry, and the later one wins.
	 */
	private HashMap<Long, AlertState> sync(List<Alert> alerts) {
		HashMap<Long, AlertState> map = new HashMap<Long, CynebexDbService.AlertState>();
		Iterator<Alert> iter = alerts.iterator();
		while (iter.hasNext()) {
			Alert alert = iter.next();
			map.put(getLongValue(alert.dateTimeSetString), new AlertState(
					alert.lastCheckeddate, alert.isViewed));
		}
		deleteAlerts(alerts);
		return map;
	}

	private List<Alert> getFinalListToSave(List<Alert> listOfAlerts,
			HashMap<Long, AlertState> map) {
		List<Alert> alerts = new ArrayList<Alert>();
		Iterator<Alert> listIter = listOfAlerts.iterator();
		while (listIter.hasNext()) {
			Alert alert = listIter.next();
			long dateTimeSet = getLongDate(alert.dateTimeSetString);
			long dateTimeReSet = getLongDate(alert.dateTimeReset);
			AlertsUtils alertUtil = new AlertsUtils();
			long limit = alertUtil.getUTCdatetimeAsMillis()
					- alertUtil.get4HoursInMillis();
			MMLogger.logInfo("iComfort", "currentTime :" + limit);
			MMLogger.logInfo("iComfort", "currentTime Date:" + new Date(limit));
			// Only status 0 alerts are kept; since sync already deleted the old copies, other
			// alerts vanish from storage.
			if (alert.status == 0) {
				// Either way the parsed times are copied, and viewed state comes from a stored
				// alert with the same set time or defaults to unviewed with a last check of 0.
				if (map.get(getLongValue(alert.dateTimeSetString)) == null) {
					alert.dateTimeSet = dateTimeSet;
					alert.dateTimeReSet = dateTimeReSet;
					alert.isViewed = map.get(getLongValue(alert.dateTimeSetString)) == null ? false
							: map.get(getLongValue(alert.dateTimeSetString)).isViewed;
					alert.lastCheckeddate = map
							.get(getLongValue(alert.dateTimeSetString)) == null ? 0
							: map.get(getLongValue(alert.dateTimeSetString)).lastDateChecked;
				} else {

					alert.dateTimeSet = dateTimeSet;
					alert.dateTimeReSet = dateTimeReSet;
					alert.isViewed = map.get(getLongValue(alert.dateTimeSetString)) == null ? false
							: map.get(getLongValue(alert.dateTimeSetString)).isViewed;
					alert.lastCheckeddate = map.get(getLongValue(alert.dateTimeSetString)) == null ? 0
							: map.get(getLongValue(alert.dateTimeSetString)).lastDateChecked;
				}
				alerts.add(alert);
			}
		}
		return alerts;
	}

	/**
	 * Marks every stored alert of the gateway viewed and saves them in one commit; returns true
	 * whenever the query yields a list, even an empty one.
	 */
	public boolean  updateALertToViewed(String gatewaySno) {
		List<Alert> alerts = getAlerts(gatewaySno);
		if (alerts != null) {
			AlertsUtils alertsUtils = new AlertsUtils();
			for (int i = 0; i < alerts.size(); i++) {
				alerts.get(i).isViewed = true;
				// Each alert's last check becomes the current UTC time minus eleven hours.
				long value = alertsUtils.getUTCdatetimeAsMillis()
						- (alertsUtils.get11HoursInMillis());
			
				MMLogger.logInfo("iComfort","updating last checked date : "+new Date(value));
				alerts.get(i).lastCheckeddate = value;
			}
			Save(alerts);
			return true;
		}
		return false;
	}

	/**
	 * Returns true at the first stored alert of the gateway that passes the check below; alarmType
	 * must be non-null for active unviewed alerts.
	 */
	public boolean doesAlertExist(String gatewaySNo) {
		List<Alert> alerts = getAlerts(gatewaySNo);
		if (alerts != null) {
			Iterator<Alert> iter = alerts.iterator();
			AlertsUtils alertsUtils = new AlertsUtils();
			while (iter.hasNext()) {
				Alert alert = iter.next();
				MMLogger.logInfo("iComfort", "Alert status\t\t: "+alert.status);
				MMLogger.logInfo("iComfort", "dateTimeReSet \t: "+new Date(alert.dateTimeReSet));
				MMLogger.logInfo("iComfort", "dateTimeSet \t\t: "+new Date(alert.dateTimeSet));
				MMLogger.logInfo("iComfort", "lastCheckeddate \t: "+new Date(alert.lastCheckeddate));
				MMLogger.logInfo("iComfort", " alertsUtils.getUTCdatetimeAsMillis() : "+new Date(alertsUtils.getUTCdatetimeAsMillis()));
				MMLogger.logInfo("iComfort", "alertsUtils.get4HoursInMillis()) \t : "+alertsUtils.get4HoursInMillis());
				long value = alertsUtils.getUTCdatetimeAsMillis()
						- (alertsUtils.get4HoursInMillis());
				MMLogger.logInfo(
								"iComfort",
								"(alertsUtils.getUTCdatetimeAsMillis() - alertsUtils.get4HoursInMillis()) : "
										+ new Date(value));
				// An active, unviewed alert counts if it is critical/moderate or was set
				// after its reset, after the last check and before the 4-hour limit.
				if (alert.status == 0 && alert.isViewed == false
						&& ((alert.alarmType.equalsIgnoreCase("Critical") || alert.alarmType.equalsIgnoreCase("Moderate"))
						|| ((alert.dateTimeReSet < alert.dateTimeSet)
						&& alert.dateTimeSet > alert.lastCheckeddate
						&& alert.dateTimeSet < value))) {
					return true;
				}
			}
		}
		return false;
	}
}
