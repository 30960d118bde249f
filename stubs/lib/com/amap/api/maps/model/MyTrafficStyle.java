// Part of the AMap SDK stand-in (see com/amap/api/maps/AMap.java and README.md): traffic colours (no traffic is drawn here).
package com.amap.api.maps.model;

public class MyTrafficStyle {
    private int seriousCongestedColor;
    private int congestedColor;
    private int slowColor;
    private int smoothColor;

    public void setSeriousCongestedColor(int color) {
        seriousCongestedColor = color;
    }

    public void setCongestedColor(int color) {
        congestedColor = color;
    }

    public void setSlowColor(int color) {
        slowColor = color;
    }

    public void setSmoothColor(int color) {
        smoothColor = color;
    }
}
