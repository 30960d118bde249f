// Part of the AMap SDK stand-in (see com/amap/api/maps/AMap.java and README.md): a fix of the location client, with
// its address texts built from the coordinates as the geocoder stand-in builds them; error code 0 when it holds a fix.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.geocoder.RegeocodeAddress;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No provider has a location (none known yet, providers off or no permission). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private final int errorCode;
    private String address = "";
    private String province = "";
    private String city = "";

    AMapLocation(Location fix, boolean needAddress) {
        super(fix);
        errorCode = LOCATION_SUCCESS;
        if (needAddress) {
            RegeocodeAddress regeocodeAddress = new RegeocodeAddress(fix.getLatitude(), fix.getLongitude());
            address = regeocodeAddress.getFormatAddress();
            province = regeocodeAddress.getProvince();
            city = regeocodeAddress.getCity();
        }
    }

    AMapLocation(int errorCode) {
        super("lbs");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
