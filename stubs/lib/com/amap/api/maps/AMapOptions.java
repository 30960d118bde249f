// Part of the AMap SDK stand-in (see AMap.java and README.md): map option constants.
package com.amap.api.maps;

public class AMapOptions {
    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
}
