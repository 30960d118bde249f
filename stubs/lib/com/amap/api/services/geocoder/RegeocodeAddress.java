// Part of the AMap SDK stand-in (see com/amap/api/maps/AMap.java and README.md): an address, built from the
// coordinates alone since there is no geocoding server: the point itself, its tenth-degree cell as the city and
// its whole-degree cell as the province.
package com.amap.api.services.geocoder;

import java.util.Locale;

public class RegeocodeAddress {
    private final String formatAddress;
    private final String city;
    private final String province;

    public RegeocodeAddress(double latitude, double longitude) {
        formatAddress = describe(latitude, longitude, "%.4f");
        city = describe(latitude, longitude, "%.1f");
        province = describe((int) latitude, (int) longitude, "%.0f");
    }

    private static String describe(double latitude, double longitude, String format) {
        return (latitude < 0 ? "南纬" : "北纬") + String.format(Locale.US, format, Math.abs(latitude)) + " "
                + (longitude < 0 ? "西经" : "东经") + String.format(Locale.US, format, Math.abs(longitude));
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
