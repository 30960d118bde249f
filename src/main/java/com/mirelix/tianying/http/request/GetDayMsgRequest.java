/*
 * Request body that Gson writes as JSON; date is sent as an unchecked plain string.
 */
package com.mirelix.tianying.http.request;

import com.google.gson.annotations.SerializedName;

public class GetDayMsgRequest {

    @SerializedName("controid")
    public String controid;
    @SerializedName("date")
    public String date;
    @SerializedName("sncpy")
    public String sncpy;

}
