/*
 * Command request body that Gson writes as JSON; cmd is a number and parm a free-form string.
 */
package com.mirelix.tianying.http.request;

import com.google.gson.annotations.SerializedName;

public class SendMsgRequest {
    @SerializedName("cmd")
    public int cmd;
    @SerializedName("gpsid")
    public String gpsid;
    @SerializedName("parm")
    public String parm;
}
