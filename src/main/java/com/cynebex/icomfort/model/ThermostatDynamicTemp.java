/*
 * Gson model of a system's temperature settings and set-point limits. It uses the same JSON keys
 * as GatewayInfo except ReturnStatus, but holds them as int and double instead of float.
 */
package com.cynebex.icomfort.model;

import com.google.gson.annotations.SerializedName;

public class ThermostatDynamicTemp {

    @SerializedName("SystemID")
    public String systemID;

    @SerializedName("Pref_Temp_Unit")
    public String prefTempUnit;

    @SerializedName("Daylight_Savings_Time")
    public int daylightSavingsTime;

    @SerializedName("Pref_Language_Nbr")
    public int prefLanguageNbr;

    @SerializedName("Cool_Set_Point_Low_Limit")
    public double coolSetPointLowLimit;

    @SerializedName("Cool_Set_Point_High_Limit")
    public double coolSetPointHighLimit;

    @SerializedName("Heat_Set_Point_Low_Limit")
    public double heatSetPointLowLimit;

    @SerializedName("Heat_Set_Point_High_Limit")
    public double heatSetPointHighLimit;

    @SerializedName("Heat_Cool_Dead_Band")
    public double heatCoolDeadBand;

}
