/*
 * Plain Serializable record with private fields and matching getters and setters, built by one of
 * three constructors: empty, id only, or every field in declaration order. No method validates or
 * converts anything. A setter stores its argument as given, and a getter returns it unchanged.
 * Every field except id is a String, including isselect and time, so callers must parse any flag
 * or timestamp themselves.
 */
package com.mirelix.tianying.MyClass;

import java.io.Serializable;

/**
 * 绑定车辆信息的数据库表
 */
public class BindVehicle implements Serializable {

    /**
     * Boxed Long, so it can be null, which is what the no-argument constructor leaves it as.
     */
    private Long id;
    private String controller_id;
    private String controller_pass;
    private String controller_address;
    private String bodaoid;
    private String isselect;
    private String time;
    private String user_id;

    /**
     * Leaves every field null, so the setters must fill in the values.
     */
    public BindVehicle() {
    }

    public BindVehicle(Long id) {
        this.id = id;
    }

    /**
     * The arguments follow the field order. Seven of them are Strings, so swapping two compiles
     * without error and silently stores values in the wrong fields.
     */
    public BindVehicle(Long id, String controller_id, String controller_pass,
                       String controller_address, String bodaoid, String isselect,
                       String time, String user_id) {
        this.id = id;
        this.controller_id = controller_id;
        this.controller_pass = controller_pass;
        this.controller_address = controller_address;
        this.bodaoid = bodaoid;
        this.isselect = isselect;
        this.time = time;
        this.user_id = user_id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getController_id() {
        return this.controller_id;
    }

    public void setController_id(String controller_id) {
        this.controller_id = controller_id;
    }

    public String getController_pass() {
        return this.controller_pass;
    }

    public void setController_pass(String controller_pass) {
        this.controller_pass = controller_pass;
    }

    public String getController_address() {
        return this.controller_address;
    }

    public void setController_address(String controller_address) {
        this.controller_address = controller_address;
    }

    public String getBodaoid() {
        return this.bodaoid;
    }

    public void setBodaoid(String bodaoid) {
        this.bodaoid = bodaoid;
    }

    public String getIsselect() {
        return this.isselect;
    }

    public void setIsselect(String isselect) {
        this.isselect = isselect;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
