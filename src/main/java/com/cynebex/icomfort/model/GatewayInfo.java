/*
 * Gson model of a gateway settings reply: return status, system ID, preferred temperature unit and
 * set-point limits. Every numeric field is a float, including the daylight-saving and language
 * number fields, so a JSON value of 1 is held as 1.0.
 */
package com.cynebex.icomfort.model;

import com.google.gson.annotations.SerializedName;

public class GatewayInfo {

    @SerializedName("ReturnStatus")
    public String returnStatus;

    @SerializedName("SystemID")
    public String systemID;

    @SerializedName("Pref_Temp_Unit")
    public String prefTempUnit;

    @SerializedName("Daylight_Savings_Time")
    public float daylightSavingsTime;

    @SerializedName("Pref_Language_Nbr")
    public float prefLanguageNbr;

    @SerializedName("Cool_Set_Point_Low_Limit")
    public float coolSetPointLowLimit;

    @SerializedName("Cool_Set_Point_High_Limit")
    public float coolSetPointHighLimit;

    @SerializedName("Heat_Set_Point_Low_Limit")
    public float heatSetPointLowLimit;

    @SerializedName("Heat_Set_Point_High_Limit")
    public float heatSetPointHighLimit;

    @SerializedName("Heat_Cool_Dead_Band")
    public float heatCoolDeadBand;
}
