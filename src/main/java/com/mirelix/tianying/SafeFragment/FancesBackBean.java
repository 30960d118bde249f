package com.mirelix.tianying.SafeFragment;

/**
 * A stored fence as the fence service returns it: the same keys PutFancesRequest sends, with lat
 * and lng as text.
 */
public class FancesBackBean {

    private int id;
    private String create_time;
    private String lat;
    private String lng;
    private int radius;
    private String user_id;
    private int validate_flag;

    public int getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public int getRadius() {
        return radius;
    }

    public int getValidate_flag() {
        return validate_flag;
    }
}
