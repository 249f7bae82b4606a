/*
 * Gson target whose list is filled from the tStatlookupInfo array; the key is spelled with a
 * lowercase l.
 */
package com.cynebex.icomfort.restapi;

import com.google.gson.annotations.SerializedName;
import com.cynebex.icomfort.model.ThermostatLookupInfo;

import java.util.List;

public class JsonThermostatLookupInfoList {
    @SerializedName("tStatlookupInfo")
    public List<ThermostatLookupInfo> thermostatLookupInfo;
}
