/*
 * Carries a thermostat database request: its type, the alerts involved, a gateway serial and the
 * builder handling it.
 */
package com.prilero.androidshared.db;

import com.cynebex.icomfort.builder.ThermostatDBBuilder;
import com.cynebex.icomfort.model.Alert;

import java.util.List;

public class CynebexDBRequest {
	public transient ThermostatDBBuilder.DBRequestTypeThermostat requestType;
	public transient List<Alert> entities;
	public transient String gatewaySno;
	public transient ThermostatDBBuilder requestDelegate;
}
