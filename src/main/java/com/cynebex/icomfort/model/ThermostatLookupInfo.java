/*
 * Gson model of one lookup entry: return status, language number, name, an int value, description
 * and an int sort order.
 */
package com.cynebex.icomfort.model;

import com.google.gson.annotations.SerializedName;

public class ThermostatLookupInfo {

    @SerializedName("ReturnStatus")
    public String returnStatus;

    @SerializedName("Lang_Nbr")
    public String languageNbr;

    @SerializedName("name")
    public String name;

    @SerializedName("value")
    public int value;

    @SerializedName("description")
    public String description;

    @SerializedName("sort_order")
    public int sortOrder;

}
