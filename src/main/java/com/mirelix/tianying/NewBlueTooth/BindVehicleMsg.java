/*
 * Holds the bind record that is broadcast after a password is accepted. It is Serializable so it
 * can travel in an Intent extra, and Gson annotations name its four fields.
 */
package com.mirelix.tianying.NewBlueTooth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BindVehicleMsg implements Serializable {
    @SerializedName("controller_pass")
    public String controller_pass;
    @SerializedName("controller_address")
    public String controller_address;
    @SerializedName("controller_id")
    public String controller_id;
    @SerializedName("user_id")
    public String user_id;
}
