// Part of the AMap SDK stand-in (see com/amap/api/maps/AMap.java and README.md): a forward-geocoding answer (never asked for).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
