/*
 * Holds two string ids that Gson writes under user_id and controller_id.
 */
package com.mirelix.tianying.MineFragment;

import com.google.gson.annotations.SerializedName;

public class UnBindVehicleRequest {

    @SerializedName("user_id")
    public String user_id;

    @SerializedName("controller_id")
    public String controller_id;
}
