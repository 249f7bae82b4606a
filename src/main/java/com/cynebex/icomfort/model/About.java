/*
 * Gson model holding one string read from the JSON key URL.
 */
package com.cynebex.icomfort.model;

import com.google.gson.annotations.SerializedName;

public class About {

    @SerializedName("URL")
    public String aboutURLString;

}
