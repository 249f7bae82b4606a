package com.cynebex.icomfort.restapi;

import com.cynebex.icomfort.model.Weather;

import java.util.List;

/**
 * The forecast list of a weather response, sent under "forecastInfo".
 */
public class JsonWeatherList {
    /**
     * Gson reads this under its field name, so renaming it stops the list from being read. It is
     * null when absent.
     */
    private List<Weather> forecastInfo;

    public List<Weather> getWeatherList() {
        return forecastInfo;
    }
}
