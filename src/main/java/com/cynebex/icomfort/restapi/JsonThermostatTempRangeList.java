/*
 * Gson fills this list from a tempRange key, matched by the field name.
 */
package com.cynebex.icomfort.restapi;

import com.cynebex.icomfort.model.ThermostatTemperatureRange;

import java.util.List;

public class JsonThermostatTempRangeList {
    public List<ThermostatTemperatureRange> tempRange;
}
