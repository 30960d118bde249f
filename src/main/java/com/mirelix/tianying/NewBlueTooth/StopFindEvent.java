/*
 * Posted by BtService when a controller accepts the password; BtService always sets pass to "0".
 */
package com.mirelix.tianying.NewBlueTooth;

public class StopFindEvent {

    String pass;

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
