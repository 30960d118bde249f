/*
 * Gson-mapped request object carrying a string cid and an int type.
 */
package com.mirelix.tianying.SafeFragment;

import com.google.gson.annotations.SerializedName;

public class GetFancesRequest {
    @SerializedName("cid")
    public String cid;
    @SerializedName("type")
    public int type;
}
