/*
 * Gson request body for the satellite query, keyed sn and sncpy.
 */
package com.mirelix.tianying.SafeFragment;

import com.google.gson.annotations.SerializedName;

/**
 * 查询卫星
 */

public class SatelliteRequest {

    @SerializedName("sn")
    public String sn;
    @SerializedName("sncpy")
    public int sncpy;

}
