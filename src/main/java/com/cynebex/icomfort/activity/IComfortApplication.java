/*
 * Holds state that the app's activities share for the life of the process: the thermostat list, a
 * selected thermostat, a demo-user flag and set-point limits, each read and written through plain
 * accessors with no checks. At startup it hands itself to DbAdapter as context. Program info is
 * not kept data but is rebuilt from fixed values for a schedule number on each request.
 */
package com.cynebex.icomfort.activity;

import android.app.Application;

import com.cynebex.icomfort.model.Thermostat;
import com.cynebex.icomfort.model.ThermostatProgramInfo;
import com.prilero.androidshared.db.DbAdapter;

import java.util.List;

public class IComfortApplication extends Application {
	private List<Thermostat> listThermostats;
	private ThermostatProgramInfo thermostatProgramInfo;
	private Thermostat singleThermostat;
	/**
	 * False until setDemoUser is called; a new process starts at false again.
	 */
	private boolean isDemoUser = false;
	/**
	 * These limits and the difference are 0.0 until set, and nothing checks that a min is below
	 * its max.
	 */
	private double COOL_TO_MIN_VALUE;
	private double COOL_TO_MAX_VALUE;
	private double HEAT_TO_MIN_VALUE;
	private double HEAT_TO_MAX_VALUE;
	private double TEMPERATURE_DIFFERENCE;

	@Override
	public void onCreate() {
		super.onCreate();
		// The local database file lives in this app's files folder.
		DbAdapter.setContext(this);
	}

	public boolean isDemoUser() {
		return isDemoUser;
	}

	public void setDemoUser(boolean isDemoUser) {
		this.isDemoUser = isDemoUser;
	}

	public List<Thermostat> getListThermostats() {
		return listThermostats;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through
	 * getListThermostats.
	 */
	public void setListThermostats(List<Thermostat> listThermostats) {
		this.listThermostats = listThermostats;
	}

	/**
	 * Each call builds a new object and replaces the stored one, so a value given to
	 * setThermostatProgramInfo is lost on the next call. scheduleNumber must be a decimal integer
	 * string, or Integer.parseInt throws NumberFormatException. Example: "3" gives cool 82 and
	 * heat 62, while "7" falls to default with cool 85 and heat 62.
	 */
	public ThermostatProgramInfo getThermostatProgramInfo(String scheduleNumber) {
		thermostatProgramInfo = new ThermostatProgramInfo();
		// Cases 2 and 4 set identical values; case 1 differs from default only in heat point, 64
		// against 62.
		switch (Integer.parseInt(scheduleNumber)) {
		case 0:
			thermostatProgramInfo.coolSetPoint = 78;
			thermostatProgramInfo.fanMode = "0";
			thermostatProgramInfo.gatewaySno = "test1225";
			thermostatProgramInfo.heatSetPoint = 62;
			thermostatProgramInfo.returnStatus = "SUCCESS";
			break;
		case 1:
			thermostatProgramInfo.coolSetPoint = 85;
			thermostatProgramInfo.fanMode = "0";
			thermostatProgramInfo.gatewaySno = "test1225";
			thermostatProgramInfo.heatSetPoint = 64;
			thermostatProgramInfo.returnStatus = "SUCCESS";
			break;
		case 2:
			thermostatProgramInfo.coolSetPoint = 78;
			thermostatProgramInfo.fanMode = "0";
			thermostatProgramInfo.gatewaySno = "test1225";
			thermostatProgramInfo.heatSetPoint = 64;
			thermostatProgramInfo.returnStatus = "SUCCESS";
			break;
		case 3:
			thermostatProgramInfo.coolSetPoint = 82;
			thermostatProgramInfo.fanMode = "0";
			thermostatProgramInfo.gatewaySno = "test1225";
			thermostatProgramInfo.heatSetPoint = 62;
			thermostatProgramInfo.returnStatus = "SUCCESS";
			break;
		case 4:
			thermostatProgramInfo.coolSetPoint = 78;
			thermostatProgramInfo.fanMode = "0";
			thermostatProgramInfo.gatewaySno = "test1225";
			thermostatProgramInfo.heatSetPoint = 64;
			thermostatProgramInfo.returnStatus = "SUCCESS";
			break;
		default:
			thermostatProgramInfo.coolSetPoint = 85;
			thermostatProgramInfo.fanMode = "0";
			thermostatProgramInfo.gatewaySno = "test1225";
			thermostatProgramInfo.heatSetPoint = 62;
			thermostatProgramInfo.returnStatus = "SUCCESS";
			break;
		}
		return thermostatProgramInfo;
	}

	public void setThermostatProgramInfo(
			ThermostatProgramInfo thermostatProgramInfo) {
		// Stores the object as given; getThermostatProgramInfo never reads it back.
		this.thermostatProgramInfo = thermostatProgramInfo;
	}

	public Thermostat getSingleThermostat() {
		return singleThermostat;
	}

	public void setSingleThermostat(Thermostat singleThermostat) {
		this.singleThermostat = singleThermostat;
	}

	public double getCOOL_TO_MIN_VALUE() {
		return COOL_TO_MIN_VALUE;
	}

	public void setCOOL_TO_MIN_VALUE(double coolToMinValue) {
		COOL_TO_MIN_VALUE = coolToMinValue;
	}

	public double getCOOL_TO_MAX_VALUE() {
		return COOL_TO_MAX_VALUE;
	}

	public void setCOOL_TO_MAX_VALUE(double coolToMaxValue) {
		COOL_TO_MAX_VALUE = coolToMaxValue;
	}

	public double getHEAT_TO_MIN_VALUE() {
		return HEAT_TO_MIN_VALUE;
	}

	public void setHEAT_TO_MIN_VALUE(double heatToMinValue) {
		HEAT_TO_MIN_VALUE = heatToMinValue;
	}

	public double getHEAT_TO_MAX_VALUE() {
		return HEAT_TO_MAX_VALUE;
	}

	public void setHEAT_TO_MAX_VALUE(double heatToMaxValue) {
		HEAT_TO_MAX_VALUE = heatToMaxValue;
	}

	public double getTEMPERATURE_DIFFERENCE() {
		return TEMPERATURE_DIFFERENCE;
	}

	public void setTEMPERATURE_DIFFERENCE(double temperatureDifference) {
		TEMPERATURE_DIFFERENCE = temperatureDifference;
	}

}
