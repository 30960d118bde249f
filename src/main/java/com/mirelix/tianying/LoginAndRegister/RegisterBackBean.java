package com.mirelix.tianying.LoginAndRegister;

/**
 * Gson-style bean for a register response: only its errorCode is read.
 */
public class RegisterBackBean {

    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }
}
