/*
 * Gson request body for finding the nearest repair point.
 */
package com.mirelix.tianying.SafeFragment;

import com.google.gson.annotations.SerializedName;

/**
 * 推出最近的整车闪修点
 */

public class RepireStoreRequest {
    /**
     * The Java name sn is written under the key snid, and distance under kilometer.
     */
    @SerializedName("snid")
    public String sn;
    @SerializedName("sncpy")
    public long sncpy;
    @SerializedName("lng")
    public double lng;
    @SerializedName("lat")
    public double lat;
    @SerializedName("kilometer")
    public int distance;
}
