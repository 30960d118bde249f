/*
 * Gson model for one location and status reading, mapped key by key through @SerializedName; it
 * holds data only. A numeric field stays zero when its key is missing, so a lat and lng of 0 may
 * equally mean the keys were absent.
 */
package com.mirelix.tianying.http.model;

import com.google.gson.annotations.SerializedName;

public class CarLocation {

    @SerializedName("battery_cnt")
    public int battery_cnt;
    @SerializedName("battery_healthy")
    public int battery_healthy;
    @SerializedName("battery_power")
    public double battery_power;
    @SerializedName("gps_power")
    public double gps_power;
    @SerializedName("gps_power_status")
    public int gps_power_status;
    @SerializedName("gpsid")
    public String gpsid;
    @SerializedName("gpssignal")
    public int gpssignal;
    @SerializedName("gsm_signal")
    public int gsm_signal;
    @SerializedName("ip_time")
    public String ip_time;
    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;
    @SerializedName("ip")
    public String ip;
    @SerializedName("sn")
    public String sn;

    /**
     * latlngtime arrives as a number while ip_time is a String, so the two times come in different
     * forms.
     */
    @SerializedName("latlngtime")
    public long latlngtime;

    @SerializedName("total_mileage")
    public double total_mileage;

    @SerializedName("left_distance")
    public double left_distance;

}
