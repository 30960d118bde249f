/*
 * Gson wrapper: the sum10Days JSON array becomes a DayMsgBean list.
 */
package com.mirelix.tianying.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DayMsg {

    @SerializedName("sum10Days")
    public List<DayMsgBean> sum10Days;

}
