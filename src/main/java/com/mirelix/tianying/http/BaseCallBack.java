/*
 * Response envelope with a string error code and an untyped data payload, mapped identically for
 * both fastjson and Gson.
 */
package com.mirelix.tianying.http;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

public class BaseCallBack {
	@JSONField(name = "errorCode")
	@SerializedName("errorCode")
	public String mErrorCode;

	@JSONField(name = "data")
	@SerializedName("data")
	public Object mData;
}
