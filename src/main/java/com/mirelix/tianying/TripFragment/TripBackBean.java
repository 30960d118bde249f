package com.mirelix.tianying.TripFragment;

/**
 * Response envelope of a trip request: errorCode "0" on success and the data the backend sends.
 */
public class TripBackBean {

    private String errorCode;
    private Object data;

    public String getErrorCode() {
        return errorCode;
    }

    public Object getData() {
        return data;
    }
}
