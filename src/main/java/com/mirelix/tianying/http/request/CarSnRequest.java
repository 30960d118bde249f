/*
 * Request body that Gson writes as JSON with the keys sn and sncpy.
 */
package com.mirelix.tianying.http.request;

import com.google.gson.annotations.SerializedName;

public class CarSnRequest {
    @SerializedName("sn")
    public String sn;
    @SerializedName("sncpy")
    public String sncpy;
}
