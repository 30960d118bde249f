/*
 * Gson request body carrying only the user id, serialized as user_id.
 */
package com.mirelix.tianying.MineFragment;

import com.google.gson.annotations.SerializedName;

/**
 * 车辆管理  获取绑定车辆列表的请求实体
 */

public class BindListRequest {
    @SerializedName("user_id")
    public long user_id;
}
