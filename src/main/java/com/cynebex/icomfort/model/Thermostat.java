/*
 * Thermostat state read from JSON by Gson and also written to a local file by ThermostatIO through
 * Java serialization. Most fields are mapped from JSON keys and exposed by plain getters and
 * setters that store values unchecked. The program points, the away-panel flag and the two
 * suffixed set points have no annotation and are matched only by their Java names, so they
 * normally hold values set locally. Because no serialVersionUID is declared, the runtime derives
 * one from the class shape; adding or removing fields makes lists saved earlier unreadable, and
 * ThermostatIO then returns null.
 */
package com.cynebex.icomfort.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Thermostat implements Serializable {

    @SerializedName("Zone_Enabled")
    private String zoneEnabled;

    @SerializedName("Zone_Name")
    private String zoneName;

    @SerializedName("Zone_Number")
    private String zoneNumber;

    @SerializedName("Zones_Installed")
    private String zonesInstalled;

    /**
     * Held as a double so fractional set points such as 72.5 survive parsing.
     */
    @SerializedName("Cool_Set_Point")
    private double coolSetPoint;

    @SerializedName("Pref_Temp_Units")
    private String prefTemperatureUnits;

    @SerializedName("DateTime_Mark")
    private String dateTimeMark;

    @SerializedName("Fan_Mode")
    private String fanMode;

    @SerializedName("GatewaySN")
    private String gatewaySN;

    @SerializedName("Central_Zoned_Away")
    private String centraZonedAway;

    @SerializedName("Heat_Set_Point")
    private double heatSetPoint;

    @SerializedName("Indoor_Humidity")
    private String indoorHumidity;

    @SerializedName("ConnectionStatus")
    private String connectionStatus;

    @SerializedName("Away_Mode")
    public String awayMode;

    /**
     * Kept as a whole number, while the same reading with decimals is stored as text in
     * indoorTemperatureFloat; the two are not kept in step by this class.
     */
    @SerializedName("Indoor_Temp")
    private int indoorTemperature;

    @SerializedName("Indoor_Temp_Float")
    private String indoorTemperatureFloat;

    @SerializedName("Operation_Mode")
    private String operationMode;

    @SerializedName("Program_Schedule_Selection")
    private String programScheduleSelection;

    @SerializedName("Program_Schedule_Mode")
    private String programScheduleMode;

    /**
     * An integer code from the JSON; this class does not interpret it.
     */
    @SerializedName("System_Status")
    private int systemStatus;

    /**
     * No JSON key is given, so Gson fills this only from a key named programCoolPoint; otherwise
     * it stays 0 until set.
     */
    private double programCoolPoint;

    private double programHeatPoint;

    //Indicates whether the away side panel reveals or not
    private boolean isAwayPanelShown = false;

    //Local heat set point, defaults to 70
    private double heatSetPoint1 = 70;

    //Local cool set point, defaults to 78
    private double coolSetPoint1 = 78;

    /**
     * Gson calls this no-arg constructor, so the initial values above (false, 70 and 78) remain
     * whenever the JSON lacks those keys.
     */
    public Thermostat() {
    }

    public String getAwayMode() {
        return awayMode;
    }

    public void setAwayMode(String awayMode) {
        this.awayMode = awayMode;
    }

    public String getCentraZonedAway() {
        return centraZonedAway;
    }

    public void setCentraZonedAway(String centraZonedAway) {
        this.centraZonedAway = centraZonedAway;
    }

    public String getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public double getCoolSetPoint() {
        return coolSetPoint;
    }

    /**
     * Stores any value without checking it against set-point limits; clamping, if needed, must
     * happen before the call.
     */
    public void setCoolSetPoint(double coolSetPoint) {
        this.coolSetPoint = coolSetPoint;
    }

    public String getDateTimeMark() {
        return dateTimeMark;
    }

    public void setDateTimeMark(String dateTimeMark) {
        this.dateTimeMark = dateTimeMark;
    }

    public String getFanMode() {
        return fanMode;
    }

    public void setFanMode(String fanMode) {
        this.fanMode = fanMode;
    }

    public String getGatewaySN() {
        return gatewaySN;
    }

    public void setGatewaySN(String gatewaySN) {
        this.gatewaySN = gatewaySN;
    }

    public double getHeatSetPoint() {
        return heatSetPoint;
    }

    public void setHeatSetPoint(double heatSetPoint) {
        this.heatSetPoint = heatSetPoint;
    }

    public String getIndoorHumidity() {
        return indoorHumidity;
    }

    public void setIndoorHumidity(String indoorHumidity) {
        this.indoorHumidity = indoorHumidity;
    }

    public String getIndoorTemperatureFloat() {
        return indoorTemperatureFloat;
    }

    public void setIndoorTemperatureFloat(String indoorTemperatureFloat) {
        this.indoorTemperatureFloat = indoorTemperatureFloat;
    }

    public int getIndoorTemperature() {
        return indoorTemperature;
    }

    /**
     * Takes an int, so a decimal reading must be rounded or truncated by the caller.
     */
    public void setIndoorTemperature(int indoorTemperature) {
        this.indoorTemperature = indoorTemperature;
    }

    public String getOperationMode() {
        return operationMode;
    }

    public void setOperationMode(String operationMode) {
        this.operationMode = operationMode;
    }

    public String getPrefTemperatureUnits() {
        return prefTemperatureUnits;
    }

    public void setPrefTemperatureUnits(String prefTemperatureUnits) {
        this.prefTemperatureUnits = prefTemperatureUnits;
    }

    public String getProgramScheduleMode() {
        return programScheduleMode;
    }

    public void setProgramScheduleMode(String programScheduleMode) {
        this.programScheduleMode = programScheduleMode;
    }

    public String getProgramScheduleSelection() {
        return programScheduleSelection;
    }

    public void setProgramScheduleSelection(String programScheduleSelection) {
        this.programScheduleSelection = programScheduleSelection;
    }

    public int getSystemStatus() {
        return systemStatus;
    }

    public void setSystemStatus(int systemStatus) {
        this.systemStatus = systemStatus;
    }

    public String getZoneEnabled() {
        return zoneEnabled;
    }

    public void setZoneEnabled(String zoneEnabled) {
        this.zoneEnabled = zoneEnabled;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getZoneNumber() {
        return zoneNumber;
    }

    public void setZoneNumber(String zoneNumber) {
        this.zoneNumber = zoneNumber;
    }

    public String getZonesInstalled() {
        return zonesInstalled;
    }

    public void setZonesInstalled(String zonesInstalled) {
        this.zonesInstalled = zonesInstalled;
    }

    public double getProgramCoolPoint() {
        return programCoolPoint;
    }

    public void setProgramCoolPoint(double programCoolPoint) {
        this.programCoolPoint = programCoolPoint;
    }

    public double getProgramHeatPoint() {
        return programHeatPoint;
    }

    public void setProgramHeatPoint(double programHeatPoint) {
        this.programHeatPoint = programHeatPoint;
    }

    /**
     * The setter for this flag is named setAwayPanelShown, without the is prefix.
     */
    public boolean isAwayPanelShown() {
        return isAwayPanelShown;
    }

    public void setAwayPanelShown(boolean isAwayPanelShown) {
        this.isAwayPanelShown = isAwayPanelShown;
    }

    /**
     * Separate from heatSetPoint: changing one never changes the other, and this one starts at 70
     * rather than 0.
     */
    public double getHeatSetPoint1() {
        return heatSetPoint1;
    }

    public void setHeatSetPoint1(double heatSetPoint1) {
        this.heatSetPoint1 = heatSetPoint1;
    }

    /**
     * Separate from coolSetPoint and starts at 78 rather than 0.
     */
    public double getCoolSetPoint1() {
        return coolSetPoint1;
    }

    public void setCoolSetPoint1(double coolSetPoint1) {
        this.coolSetPoint1 = coolSetPoint1;
    }

}
