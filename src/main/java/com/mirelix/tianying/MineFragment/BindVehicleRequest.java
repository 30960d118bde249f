/*
 * Carries a controller's id, password and address and a user id, mapped by Gson to the JSON keys
 * named in the annotations.
 */
package com.mirelix.tianying.MineFragment;

import com.google.gson.annotations.SerializedName;

public class BindVehicleRequest {
    @SerializedName("controller_id")
    public String controller_id;
    @SerializedName("controller_pass")
    public String controller_pass;
    @SerializedName("controller_address")
    public String controller_address;
    @SerializedName("user_id")
    public String user_id;
}
