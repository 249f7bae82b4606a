/*
 * Gson target that reads the appParamInfo array into a list of ApplicationParam objects.
 */
package com.cynebex.icomfort.restapi;

import com.google.gson.annotations.SerializedName;
import com.cynebex.icomfort.model.ApplicationParam;

import java.util.List;

public class JsonApplicationParamList {
    @SerializedName("appParamInfo")
    public List<ApplicationParam> appParamInfo;
}
