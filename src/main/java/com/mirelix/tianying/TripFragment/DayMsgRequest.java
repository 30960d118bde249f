/*
 * Request body holding one controller id, serialized as "controllerId".
 */
package com.mirelix.tianying.TripFragment;

import com.google.gson.annotations.SerializedName;

public class DayMsgRequest {

    @SerializedName("controllerId")
    public String controllerId;
}
