/*
 * Holds one Key/Value entry of a temperature range; the key is a boxed Double.
 */
package com.cynebex.icomfort.model;

import com.google.gson.annotations.SerializedName;

public class ThermostatTemperatureRange {
    @SerializedName("Key")
    public Double key;

    @SerializedName("Value")
    public String value;
}
