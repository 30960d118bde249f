/*
 * Paging request body; pagenumber and pagesize are ints, so unset values are sent as 0.
 */
package com.mirelix.tianying.http.request;

import com.google.gson.annotations.SerializedName;

public class GetRoutesRequest {

    @SerializedName("controllerId")
    public String controllerId;
    @SerializedName("pagenumber")
    public int pagenumber;
    @SerializedName("pagesize")
    public int pagesize;
}
