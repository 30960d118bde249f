/*
 * Carries two strings, notify and write, whose Gson keys match the field names.
 */
package com.mirelix.tianying.Event;

import com.google.gson.annotations.SerializedName;

public class BleMessageEvent {
    @SerializedName("notify")
    public String notify;
    @SerializedName("write")
    public String write;
}
