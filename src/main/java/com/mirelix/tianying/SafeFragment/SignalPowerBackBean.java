/*
 * Plain bean for the signal-strength and power reply, with one private field and a getter/setter
 * pair for each value. No field carries a SerializedName annotation, so any name-based JSON mapper
 * reads and writes these fields under their Java names. The field names therefore double as the
 * wire keys, and renaming one, even just to camel case, changes which key it binds to. Nothing
 * here checks ranges or relations between fields, and the setters store values as given.
 */
package com.mirelix.tianying.SafeFragment;

/**
 * 信号强度 功率 返回的实体类
 */

public class SignalPowerBackBean {

    /**
     * Coordinates are doubles in this reply, unlike the string form in PutFancesRequest.
     */
    private double lat;
    private double lng;
    /**
     * gpssignal has no underscore while gsm_signal has one, and each must stay spelled as its JSON
     * key.
     */
    private int gpssignal;
    private int gsm_signal;
    private int gps_power;
    private int gps_power_status;
    private int battery_power;
    private int battery_healthy;
    private int battery_cnt;
    /**
     * Mileage and remaining distance are whole ints, so fractional values in the reply do not fit
     * these fields.
     */
    private int total_mileage;
    private int left_distance;
    private String ip;
    /**
     * ip_time is a long, wide enough for a millisecond timestamp, while every other number here is
     * an int or double.
     */
    private long ip_time;
    private String sn;
    private String gpsid;

    /**
     * Each getter and setter reads or writes its field directly, with no conversion or validation.
     */
    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getGpssignal() {
        return gpssignal;
    }

    public void setGpssignal(int gpssignal) {
        this.gpssignal = gpssignal;
    }

    public int getGsm_signal() {
        return gsm_signal;
    }

    public void setGsm_signal(int gsm_signal) {
        this.gsm_signal = gsm_signal;
    }

    public int getGps_power() {
        return gps_power;
    }

    public void setGps_power(int gps_power) {
        this.gps_power = gps_power;
    }

    public int getGps_power_status() {
        return gps_power_status;
    }

    public void setGps_power_status(int gps_power_status) {
        this.gps_power_status = gps_power_status;
    }

    public int getBattery_power() {
        return battery_power;
    }

    public void setBattery_power(int battery_power) {
        this.battery_power = battery_power;
    }

    public int getBattery_healthy() {
        return battery_healthy;
    }

    public void setBattery_healthy(int battery_healthy) {
        this.battery_healthy = battery_healthy;
    }

    public int getBattery_cnt() {
        return battery_cnt;
    }

    public void setBattery_cnt(int battery_cnt) {
        this.battery_cnt = battery_cnt;
    }


    public int getTotal_mileage() {
        return total_mileage;
    }

    public void setTotal_mileage(int total_mileage) {
        this.total_mileage = total_mileage;
    }

    public int getLeft_distance() {
        return left_distance;
    }

    public void setLeft_distance(int left_distance) {
        this.left_distance = left_distance;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getIp_time() {
        return ip_time;
    }

    public void setIp_time(long ip_time) {
        this.ip_time = ip_time;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getGpsid() {
        return gpsid;
    }

    public void setGpsid(String gpsid) {
        this.gpsid = gpsid;
    }
}
