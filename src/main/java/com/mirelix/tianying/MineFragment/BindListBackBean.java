/*
 * Gson-style response bean: data holds one DataBean per bound vehicle, and each DataBean exposes
 * its fields through plain getters and setters.
 */
package com.mirelix.tianying.MineFragment;

import java.util.List;

/**
 * 绑定车辆列表的返回实体：data 为绑定车辆的列表
 */
public class BindListBackBean {

    /**
     * Null when the response has no data key, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One bound vehicle, whose fields match the BIND_VEHICLE table's text columns apart from its
     * id.
     */
    public static class DataBean {
        private String bodaoid;
        private String user_id;
        private String controller_pass;
        private String controller_address;
        private String controller_id;
        /**
         * Kept as the text the server sends, without parsing.
         */
        private String time;
        /**
         * A primitive int, so a response without the key leaves it 0.
         */
        private int isselect;

        public String getBodaoid() {
            return bodaoid;
        }

        public void setBodaoid(String bodaoid) {
            this.bodaoid = bodaoid;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getController_pass() {
            return controller_pass;
        }

        public void setController_pass(String controller_pass) {
            this.controller_pass = controller_pass;
        }

        public String getController_address() {
            return controller_address;
        }

        public void setController_address(String controller_address) {
            this.controller_address = controller_address;
        }

        public String getController_id() {
            return controller_id;
        }

        public void setController_id(String controller_id) {
            this.controller_id = controller_id;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getIsselect() {
            return isselect;
        }

        public void setIsselect(int isselect) {
            this.isselect = isselect;
        }
    }
}
