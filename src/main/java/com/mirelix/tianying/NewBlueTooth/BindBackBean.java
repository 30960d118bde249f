/*
 * Holds a bind reply: an error code plus a data block with a numeric return code, a return message
 * and one bike record. Each field is private with a plain getter and setter and nothing else, so
 * callers fill and read it field by field. The nested classes are static, so each can be created
 * without an outer instance. The bike record's controller_id, controller_address and
 * controller_pass use the same names BLueService gives to the connected device's name, address and
 * password in its bind message.
 */
package com.mirelix.tianying.NewBlueTooth;

public class BindBackBean {

    /**
     * errorCode is text at the top level, while returnCode inside DataBean is an int; the two are
     * set independently.
     */
    private String errorCode;
    private DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Any field that is never set keeps its default: null for returnInfo and bikeInfo, and 0 for
     * returnCode.
     */
    public static class DataBean {

        private BikeInfoBean bikeInfo;
        private int returnCode;
        private String returnInfo;

        public int getReturnCode() {
            return returnCode;
        }

        public void setReturnCode(int returnCode) {
            this.returnCode = returnCode;
        }

        public String getReturnInfo() {
            return returnInfo;
        }

        public void setReturnInfo(String returnInfo) {
            this.returnInfo = returnInfo;
        }

        public BikeInfoBean getBikeInfo() {
            return bikeInfo;
        }

        public void setBikeInfo(BikeInfoBean bikeInfo) {
            this.bikeInfo = bikeInfo;
        }

        /**
         * Nothing here checks or converts the controller fields; they hold whatever strings were
         * set.
         */
        public static class BikeInfoBean {

            private String bodaoid;
            private String controller_address;
            private String controller_id;
            private String controller_pass;
            /**
             * id is a long, unlike the int sn fields, so it holds values beyond the int range.
             */
            private long id;
            private String sn_info;
            private int sn_kind;
            private int sn_status;
            private int sn_type;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getController_id() {
                return controller_id;
            }

            public void setController_id(String controller_id) {
                this.controller_id = controller_id;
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

            public String getBodaoid() {
                return bodaoid;
            }

            public void setBodaoid(String bodaoid) {
                this.bodaoid = bodaoid;
            }

            public String getSn_info() {
                return sn_info;
            }

            public void setSn_info(String sn_info) {
                this.sn_info = sn_info;
            }

            public int getSn_status() {
                return sn_status;
            }

            public void setSn_status(int sn_status) {
                this.sn_status = sn_status;
            }

            public int getSn_type() {
                return sn_type;
            }

            public void setSn_type(int sn_type) {
                this.sn_type = sn_type;
            }

            public int getSn_kind() {
                return sn_kind;
            }

            public void setSn_kind(int sn_kind) {
                this.sn_kind = sn_kind;
            }
        }
    }
}
