/*
 * Gson model of one building record, each field mapped from a JSON key. Every field is a String,
 * including numeric-looking ones such as size, age, floor, bedroom and occupant counts, so callers
 * must parse them before doing arithmetic. A key missing from the JSON leaves its field null.
 */
package com.cynebex.icomfort.model;

import com.google.gson.annotations.SerializedName;

public class Building {

    @SerializedName("BuildingID")
    public String buildingID;

    @SerializedName("UserID")
    public String userID;

    @SerializedName("Building_Name")
    public String buildingName;

    @SerializedName("Country")
    public String country;

    @SerializedName("Addr1")
    public String addr1;

    @SerializedName("Addr2")
    public String addr2;

    @SerializedName("City")
    public String city;

    @SerializedName("St_Prov")
    public String stProv;

    /**
     * Read from the JSON key ZIP_PC, which differs from the Java name.
     */
    @SerializedName("ZIP_PC")
    public String zip;

    @SerializedName("DealerID")
    public String dealerID;

    /**
     * Kept as the raw string from JSON, not a boolean, so comparisons must use the server's exact
     * text.
     */
    @SerializedName("DefaultBuilding")
    public String defaultBuilding;

    @SerializedName("BuildingSize")
    public String buildingSize;

    @SerializedName("BuildingStyle")
    public String buildingStyle;

    @SerializedName("Age_of_Building")
    public String ageOfBuilding;

    @SerializedName("Number_of_Floors")
    public String numberOfFloors;

    @SerializedName("Number_of_Bedrooms")
    public String numberOfBedrooms;

    @SerializedName("Number_of_Occupants")
    public String numberOfOccupants;

    @SerializedName("NotificationEmail")
    public String notificationEmail;

    @SerializedName("UtilityCompany")
    public String utilityCompany;

    /**
     * The four dealer fields come in pairs, one read from a DlrWants key and one from an
     * OwnerAllow key, each stored as a separate string.
     */
    @SerializedName("DealerReminder_DlrWants")
    public String dealerReminderDlrWants;

    @SerializedName("DealerReminder_OwnerAllow")
    public String dealerReminderOwnerAllow;

    @SerializedName("DealerAlerts_DlrWants")
    public String dealerAlertsDlrWants;

    @SerializedName("DealerAlerts_OwnerAllow")
    public String dealerAlertsOwnerAllow;

    @SerializedName("DealerTStatView")
    public String dealerThermostatView;

    @SerializedName("BuildingReminder")
    public String buildingReminder;

    @SerializedName("BuildingAlert")
    public String buildingAlert;

    /**
     * Coordinates stay strings; parse them to numbers before any distance or map use.
     */
    @SerializedName("Latitude")
    public String latitude;

    @SerializedName("Longitude")
    public String longitude;

}
