/*
 * Holds one thermostat program's settings as Gson reads them from a JSON reply, each field bound
 * to the service's key by @SerializedName. Because the class is Serializable, an instance can be
 * written with Java object serialization.
 */
package com.cynebex.icomfort.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThermostatProgramInfo implements Serializable {
    @SerializedName("GatewaySN")
    public String gatewaySno;

    /**
     * A primitive double, so if this key is missing from the JSON the field keeps 0.0 rather than
     * null. The heat set point works the same way.
     */
    @SerializedName("Cool_Set_Point")
    public double coolSetPoint;

    @SerializedName("Fan_Mode")
    public String fanMode;

    @SerializedName("Heat_Set_Point")
    public double heatSetPoint;

    @SerializedName("Operation_Mode")
    public String operationMode;

    @SerializedName("Pref_Temp_Units")
    public String prefTempUnits;

    @SerializedName("Program_Schedule_Mode")
    public String programScheduleMode;

    @SerializedName("Program_Schedule_Selection")
    public String programScheduleSelection;

    @SerializedName("ReturnStatus")
    public String returnStatus;

    @SerializedName("Zone_Number")
    public String zoneNumber;
}
