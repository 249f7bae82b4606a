/*
 * Runs thermostat alert operations against the local database. execute switches on the request
 * type and calls one private handler. Each handler creates its own CynebexDbService and passes it
 * the gateway serial, plus the entities when syncing. It then wraps the outcome in a
 * CynebexDBResult.
 */
package com.cynebex.icomfort.builder;

import com.cynebex.icomfort.model.Alert;
import com.prilero.androidshared.db.CynebexDBRequest;
import com.prilero.androidshared.db.CynebexDBResult;
import com.prilero.androidshared.db.CynebexDbService;

/**
 * Builds thermostat alert results from database requests
 */
public class ThermostatDBBuilder {
    /**
     * Each constant names one handler that execute calls; the label is kept in enumValue.
     */
    public enum DBRequestTypeThermostat {
        SyncAlerts("SyncAlerts"),
        UpdateAlertStatus("UpdateAlertStatus"),
        GetAlerts("GetAlerts"),
        DoesAlertExist("DoesAlertExist");

        String enumValue;

        DBRequestTypeThermostat(String val) {
            enumValue = val;
        }
    }

    /**
     * A new CynebexDbService is created on every call. Success is whatever syncAlertsWithDataBase
     * returns for these entities and this gateway serial.
     */
    private CynebexDBResult<Boolean> syncAlerts(CynebexDBRequest dbRequest) {
        CynebexDbService cynebexDbService = new CynebexDbService();
        CynebexDBResult<Boolean> result = new CynebexDBResult<>();
        result.successful = cynebexDbService.syncAlertsWithDataBase(dbRequest.entities, dbRequest.gatewaySno);
        return result;
    }

    /**
     * Here successful is the yes-or-no answer from doesAlertExist for the gateway serial, not a
     * separate flag saying the query finished.
     */
    private CynebexDBResult<Boolean> doesAlertExist(CynebexDBRequest dbRequest) {
        CynebexDbService cynebexDbService = new CynebexDbService();
        CynebexDBResult<Boolean> result = new CynebexDBResult<>();
        result.successful = cynebexDbService.doesAlertExist(dbRequest.gatewaySno);
        return result;
    }

    /**
     * successful carries the boolean returned by updateALertToViewed for this gateway serial.
     */
    private CynebexDBResult<Boolean> updateAlertStatus(CynebexDBRequest dbRequest) {
        CynebexDbService cynebexDbService = new CynebexDbService();
        CynebexDBResult<Boolean> result = new CynebexDBResult<>();
        result.successful = cynebexDbService.updateALertToViewed(dbRequest.gatewaySno);
        return result;
    }

    /**
     * successful is set to true whatever getAlerts returns, and entities holds that return value
     * as is.
     */
    private CynebexDBResult<Alert> getAlerts(CynebexDBRequest dbRequest) {
        CynebexDbService cynebexDbService = new CynebexDbService();
        CynebexDBResult<Alert> result = new CynebexDBResult<>();
        if (result != null) {
            result.entities = cynebexDbService.getAlerts(dbRequest.gatewaySno);
            result.successful = true;
        }
        return result;
    }

    /**
     * The result is unchecked: T must be Boolean for sync, update and exists, and Alert for
     * GetAlerts. The default branch returns null.
     */
    public <T> CynebexDBResult<T> execute(CynebexDBRequest dbRequest) {
        CynebexDBResult result = null;
        switch (dbRequest.requestType) {
            case SyncAlerts:
                result = syncAlerts(dbRequest);
                break;

            case UpdateAlertStatus:
                result = updateAlertStatus(dbRequest);
                break;

            case GetAlerts:
                result = getAlerts(dbRequest);
                break;

            case DoesAlertExist:
                result = doesAlertExist(dbRequest);
                break;


            default:
                break;
        }
        return result;
    }
}
