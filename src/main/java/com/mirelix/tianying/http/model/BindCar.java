/*
 * Plain data holder that Gson fills from, or writes to, JSON whose keys match each @SerializedName
 * exactly; it has no behaviour of its own. A key missing from the JSON leaves a String field null
 * and a numeric field at zero, so a zero user_id or machine_status cannot be told apart from an
 * absent key.
 */
package com.mirelix.tianying.http.model;

import com.google.gson.annotations.SerializedName;

public class BindCar {
    @SerializedName("chepai")
    public String chepai;
    @SerializedName("controller_address")
    public String controller_address;
    @SerializedName("controller_id")
    public String controller_id;
    @SerializedName("controller_password")
    public String controller_password;
    @SerializedName("create_time")
    public String create_time;
    @SerializedName("elet_controller_id")
    public String elet_controller_id;
    @SerializedName("front_fork_id")
    public String front_fork_id;
    @SerializedName("gps_cpy")
    public int gps_cpy;
    @SerializedName("gps_id")
    public String gps_id;
    @SerializedName("imsi")
    public String imsi;
    @SerializedName("machine_kind")
    public String machine_kind;
    @SerializedName("machine_status")
    public int machine_status;
    @SerializedName("machine_type")
    public int machine_type;
    @SerializedName("meter_id")
    public String meter_id;
    @SerializedName("sn_cpy")
    public int sn_cpy;
    @SerializedName("sn_id")
    public String sn_id;
    @SerializedName("sn_password")
    public String sn_password;
    /**
     * A long rather than an int, so ids beyond the int range are kept whole.
     */
    @SerializedName("user_id")
    public long user_id;

}
