package com.mirelix.tianying.VehicleFragment;

/**
 * The tracker service's sign-in token; its access token goes into the "bearer" Authorization
 * header of the fence calls.
 */
public class VehicleToken {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
