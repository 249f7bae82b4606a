/*
 * Gson fills this list from a tStatScheduleInfo key, matched by the field name.
 */
package com.cynebex.icomfort.restapi;

import com.cynebex.icomfort.model.ThermostatSchedule;

import java.util.List;

public class JsonThermostatScheduleList {
    public List<ThermostatSchedule> tStatScheduleInfo;
}
