/*
 * Gson model of one named parameter with its string value and a description.
 */
package com.cynebex.icomfort.model;

import com.google.gson.annotations.SerializedName;

public class ApplicationParam {

    @SerializedName("parameter_name")
    public String parameter_name;

    @SerializedName("parameter_value")
    public String parameter_value;

    @SerializedName("description")
    public String description;

}
