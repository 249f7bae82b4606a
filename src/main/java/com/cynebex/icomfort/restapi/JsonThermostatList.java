/*
 * This field has no @SerializedName, so Gson matches the JSON key tStatInfo by the field name.
 */
package com.cynebex.icomfort.restapi;

import com.cynebex.icomfort.model.Thermostat;

import java.util.List;

public class JsonThermostatList {
    public List<Thermostat> tStatInfo;
}
