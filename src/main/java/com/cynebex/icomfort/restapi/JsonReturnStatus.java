package com.cynebex.icomfort.restapi;

import com.google.gson.annotations.SerializedName;

/**
 * The status part of a response: the service's return status and, for the weather call, the
 * current conditions sent beside the forecast.
 */
public class JsonReturnStatus {
    /**
     * Gson matches these keys exactly, case included. A key the response lacks leaves its field
     * null.
     */
    @SerializedName("ReturnStatus")
    public String returnStatus;

    /**
     * Gson fills private fields as well, so these need no setters.
     */
    @SerializedName("CurrentTemp")
    private String currentTemp;

    @SerializedName("IconNbr")
    private String iconNbr;

    @SerializedName("City")
    private String city;

    @SerializedName("State")
    private String state;

    @SerializedName("Description")
    private String description;

    public String getCurrentTemp() {
        return currentTemp;
    }

    public String getIconNbr() {
        return iconNbr;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getDescription() {
        return description;
    }
}
