/*
 * Carries a coordinate pair, an integer distance, an integer flag and two identifier strings, each
 * written by Gson under its annotated key.
 */
package com.mirelix.tianying.MineFragment;

import com.google.gson.annotations.SerializedName;

public class SetFenceRequest {

    @SerializedName("lat")
    public double lat;

    @SerializedName("lng")
    public double lng;

    @SerializedName("distance")
    public int distance;

    @SerializedName("isweilan")
    public int isweilan;

    @SerializedName("sncpy")
    public String sncpy;

    @SerializedName("snid")
    public String snid;
}
