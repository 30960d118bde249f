/*
 * Password-reset request body, serialized by Gson with the keys mobile, password and smscode.
 */
package com.mirelix.tianying.LoginAndRegister;

import com.google.gson.annotations.SerializedName;

public class ForgetRequest {
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("password")
    public String password;
    @SerializedName("smscode")
    public String smscode;
}
