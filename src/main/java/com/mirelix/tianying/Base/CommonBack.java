/*
 * Gson-mapped reply body holding an untyped data payload and a string errorCode.
 */
package com.mirelix.tianying.Base;

import com.google.gson.annotations.SerializedName;

public class CommonBack {
    @SerializedName("data")
    public Object data;
    @SerializedName("errorCode")
    public String errorCode;
}
