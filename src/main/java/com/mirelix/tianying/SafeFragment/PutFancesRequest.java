/*
 * Gson request body for uploading a fence, with each field written under the JSON key in its
 * annotation.
 */
package com.mirelix.tianying.SafeFragment;

import com.google.gson.annotations.SerializedName;

/**
 * 上送围栏参数
 */

public class PutFancesRequest {

    @SerializedName("create_time")
    public String create_time;
    @SerializedName("id")
    public int id;
    /**
     * The coordinates are strings here, while RepireStoreRequest sends them as doubles.
     */
    @SerializedName("lat")
    public String lat;
    @SerializedName("lng")
    public String lng;
    @SerializedName("radius")
    public int radius;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("validate_flag")
    public int validate_flag;


}
