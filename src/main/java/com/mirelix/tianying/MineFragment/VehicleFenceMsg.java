/*
 * Gson fills each public field from the JSON key named in its SerializedName annotation, so a
 * field can be renamed without changing the wire format. Serializable lets the whole record be
 * Java-serialized.
 */
package com.mirelix.tianying.MineFragment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *车辆电子围栏的信息
 */
public class VehicleFenceMsg implements Serializable{
    @SerializedName("distance")
    public int distance ;
    @SerializedName("isweilan")
    public double isweilan;
    @SerializedName("lat")
    public double lat ;
    @SerializedName("lng")
    public double lng ;
    @SerializedName("weilan_time")
    public long weilan_time ;
}
