/*
 * Carries the first 14 characters of a light reply from BtService to EventBus subscribers.
 */
package com.mirelix.tianying.NewBlueTooth;

public class VehicleLightEvent {
    String nowLight;

    public String getNowLight() {
        return nowLight;
    }

    public void setNowLight(String nowLight) {
        this.nowLight = nowLight;
    }
}
