/*
 * Gson model for one entry of the sum10Days list; it is Serializable, so Java serialization can
 * write it whole.
 */
package com.mirelix.tianying.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DayMsgBean implements Serializable {


    /**
     * These are boxed Float rather than float, so a missing or null JSON value stays null instead
     * of becoming 0, and callers must check before unboxing.
     */
    @SerializedName("distance")
    public Float distance;
    @SerializedName("jianpai")
    public Float jianpai;
    @SerializedName("oilmass")
    public Float oilmass;
    @SerializedName("oilwear")
    public Float oilwear;
    @SerializedName("runtime")
    public Float runtime;
    @SerializedName("soc")
    public Float soc;
    @SerializedName("speed")
    public Float speed;
    @SerializedName("statisDate")
    public String statisDate;

}
