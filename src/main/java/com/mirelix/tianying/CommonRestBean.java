/*
 * Holds a version record that Gson fills from JSON using the serialized name on each field.
 * versionCode arrives as a string, and only the code, name and description have getters.
 */
package com.mirelix.tianying;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonRestBean {
    @SerializedName("versionCode")
    public String versionCode;
    @SerializedName("versionName")
    public String versionName;
    @SerializedName("description")
    public List<String> description;
    @SerializedName("platform")
    public String platform;
    @SerializedName("url")
    public String url;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public List<String> getDescription() {
        return description;
    }
}
