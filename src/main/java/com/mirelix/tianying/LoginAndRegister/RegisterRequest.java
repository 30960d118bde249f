/*
 * Register request body, serialized by Gson with the keys mobile, password, smscode, lat, lng,
 * address and province; the location keys stay null until a fix has arrived.
 */
package com.mirelix.tianying.LoginAndRegister;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest {
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("password")
    public String password;
    @SerializedName("smscode")
    public String smscode;
    @SerializedName("lat")
    public Double lat;
    @SerializedName("lng")
    public Double lng;
    @SerializedName("address")
    public String address;
    @SerializedName("province")
    public String province;
}
