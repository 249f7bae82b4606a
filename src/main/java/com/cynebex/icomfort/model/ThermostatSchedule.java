/*
 * Pairs a schedule's number with its name, as Gson reads them from JSON.
 */
package com.cynebex.icomfort.model;

import com.google.gson.annotations.SerializedName;

public class ThermostatSchedule {
    @SerializedName("Schedule_Number")
    public String scheduleNumber;

    @SerializedName("Schedule_Name")
    public String scheduleName;
}
