/*
 * Reply envelope; because data is typed Object, Gson parses it into maps, lists or primitives.
 */
package com.mirelix.tianying.http.model;

import com.google.gson.annotations.SerializedName;

public class RestResponse {
    @SerializedName("data")
    public Object mData;
    @SerializedName("errorCode")
    public String mErrorCode;
}
