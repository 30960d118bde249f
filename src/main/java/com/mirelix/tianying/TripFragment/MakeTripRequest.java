/*
 * Request body with one controller id, sent under "controllerId".
 */
package com.mirelix.tianying.TripFragment;

import com.google.gson.annotations.SerializedName;

public class MakeTripRequest {

    @SerializedName("controllerId")
    public String controllerId;
}
