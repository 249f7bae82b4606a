/*
 * Gson target that reads a reply's Buildings array into Building objects.
 */
package com.cynebex.icomfort.restapi;

import com.google.gson.annotations.SerializedName;
import com.cynebex.icomfort.model.Building;

import java.util.List;

public class JsonBuildingsList {
    @SerializedName("Buildings")
    public List<Building> buildings;
}
