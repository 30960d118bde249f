/*
 * Gson bean mapping two strings to the keys app and ppa.
 */
package com.mirelix.tianying.SafeFragment;

import com.google.gson.annotations.SerializedName;

public class TestBean {

    @SerializedName("app")
    public String app;
    @SerializedName("ppa")
    public String ppa;
}
