package com.mirelix.tianying.LoginAndRegister;

/**
 * Gson-style bean for an SMS code request's response: errorCode plus data.errmsg.
 */
public class MsgBackBean {

    private String errorCode;
    private DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String errmsg;

        public String getErrmsg() {
            return errmsg;
        }
    }
}
