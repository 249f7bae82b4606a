/*
 * Gson model of one HVAC system's IDs, gateway serial, name, firmware version and status, all as
 * strings. locationID has no annotation, so Gson fills it only from a key spelled locationID; the
 * accessors let other code set it.
 */
package com.cynebex.icomfort.model;

import com.google.gson.annotations.SerializedName;

public class HvacSystem {

    private String locationID;

    public String getLocationID() {
        return locationID;
    }

    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }

    @SerializedName("BuildingID")
    public String buildingID;

    @SerializedName("Gateway_SN")
    public String gatewaySno;

    @SerializedName("System_Name")
    public String systemName;

    @SerializedName("SystemID")
    public String systemID;

    @SerializedName("Firmware_Ver")
    public String firmwareVersion;

    @SerializedName("Status")
    public String status;

}
