/*
 * Carries the leading characters of a vehicle status reply from BtService to EventBus subscribers.
 */
package com.mirelix.tianying.NewBlueTooth;

public class VehicleStateEvent {

    String nowState;

    public String getNowState() {
        return nowState;
    }

    public void setNowState(String nowState) {
        this.nowState = nowState;
    }
}
