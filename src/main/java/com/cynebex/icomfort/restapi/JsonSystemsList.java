/*
 * Gson target that reads a reply's Systems array into HvacSystem objects.
 */
package com.cynebex.icomfort.restapi;

import com.google.gson.annotations.SerializedName;
import com.cynebex.icomfort.model.HvacSystem;

import java.util.List;

public class JsonSystemsList {
    @SerializedName("Systems")
    public List<HvacSystem> systems;
}
