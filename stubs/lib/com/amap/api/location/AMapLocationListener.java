// Part of the AMap SDK stand-in (see com/amap/api/maps/AMap.java and README.md): receives the location client's fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
