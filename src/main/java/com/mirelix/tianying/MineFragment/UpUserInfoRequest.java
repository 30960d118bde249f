/*
 * Holds an account id and a nickname that Gson writes under accountId and nickName.
 */
package com.mirelix.tianying.MineFragment;

import com.google.gson.annotations.SerializedName;

public class UpUserInfoRequest {

    @SerializedName("accountId")
    public String accountId;

    @SerializedName("nickName")
    public String nickName;
}
