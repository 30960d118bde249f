/*
 * Stand-in for the AMap SDK (com.amap.api.*): the real map is a GL renderer with native libraries,
 * its location a device and its geocoder a server; see README.md. Only the members the app calls.
 */
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
