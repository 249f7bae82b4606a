/*
 * Gson model of one alarm record with status, set and reset times, type, number, value and
 * description read from JSON keys. The fields without annotations are matched by their own Java
 * names.
 */
package com.cynebex.icomfort.model;

import com.google.gson.annotations.SerializedName;
import com.prilero.androidshared.db.IDomainEntity;

public class Alert implements IDomainEntity<Object> {

    @SerializedName("Status")
    public int status;

    @SerializedName("DateTime_Set")
    public String dateTimeSetString;

    public String gatewaySNo;

    @SerializedName("DateTime_Reset")
    public String dateTimeReset;

    public long dateTimeSet;

    public long dateTimeReSet;

    @SerializedName("Alarm_Type")
    public String alarmType;

    @SerializedName("Alarm_Nbr")
    public int alarmNbr;

    @SerializedName("Alarm_Value")
    public String alarmValue;

    @SerializedName("Alarm_Description")
    public String alarmDescription;

    /**
     * Starts false on each new object; Gson uses the implicit no-arg constructor, so it stays
     * false when the key is absent.
     */
    public boolean isViewed = false;

    public long lastCheckeddate;

}
