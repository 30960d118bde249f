/*
 * Login request body, serialized by Gson with the keys mobile and password.
 */
package com.mirelix.tianying.LoginAndRegister;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("password")
    public String password;
}
