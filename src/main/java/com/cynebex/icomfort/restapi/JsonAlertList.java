/*
 * Gson target for a reply; its Alerts array fills the alerts list.
 */
package com.cynebex.icomfort.restapi;

import com.google.gson.annotations.SerializedName;
import com.cynebex.icomfort.model.Alert;

import java.util.List;

public class JsonAlertList {
    @SerializedName("Alerts")
    public List<Alert> alerts;
}
