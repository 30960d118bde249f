/*
 * Paging request whose three fields Gson writes under the keys controllerId, pagesize and
 * pagenumber.
 */
package com.mirelix.tianying.TripFragment;

import com.google.gson.annotations.SerializedName;

public class TripRequest {
	
	@SerializedName("controllerId")
	public String controllerId;
	@SerializedName("pagesize")
	public int pagesize;
	@SerializedName("pagenumber")
	public int pagenumber;
}
