/*
 * Holds one repair store's name, address, phone number and latitude/longitude; with only getters
 * and no setters or constructor, the fields are filled by reflection, as a JSON deserializer does.
 */
package com.mirelix.tianying.SafeFragment;

/**
 * 维修点: a repair store as findRepireStore lists it, nearest first.
 */
public class RepireStoreBackBean {

    private String name;
    private String address;
    private String phone;
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
