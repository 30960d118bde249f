/*
 * Gson model for one route record, mapped key by key.
 */
package com.mirelix.tianying.http.model;

import com.google.gson.annotations.SerializedName;

public class RouteBean {
    @SerializedName("begintime")
    public long begintime;
    @SerializedName("distance")
    public double distance;
    @SerializedName("endtime")
    public long endtime;
    @SerializedName("id")
    public long id;
    /**
     * lat and lng are typed Object, so Gson yields a Double, String, list or map depending on the
     * JSON, and callers must check the type.
     */
    @SerializedName("lat")
    public Object lat;
    @SerializedName("lng")
    public Object lng;
    @SerializedName("maxspeed")
    public int maxspeed;
    @SerializedName("routefile")
    public String routefile;
    @SerializedName("soc")
    public int soc;
    @SerializedName("speed")
    public int speed;
}
