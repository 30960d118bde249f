package com.mirelix.tianying.LoginAndRegister;

import com.mirelix.tianying.CommonRestBean;

/**
 * Gson-style bean for the version check's response: errorCode plus the latest version's data.
 */
public class VersionBackBean {

    private String errorCode;
    private CommonRestBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public CommonRestBean getData() {
        return data;
    }
}
