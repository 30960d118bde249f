package com.mirelix.tianying;

import android.content.Intent;

import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.LoginAndRegister.LoginActivity;
import com.mirelix.tianying.NewBlueTooth.BLueService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import standin.vehicle.Vehicle;

import static com.mirelix.tianying.AppTestSupport.idleFor;
import static com.mirelix.tianying.LinkTestSupport.phoneWithBluetooth;
import static com.mirelix.tianying.LinkTestSupport.savedVehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash: starts the Bluetooth link, then after 4 s opens the login or the main screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WelcomeActivityTest {

    @Test
    public void splashStartsTheLinkThenOpensLoginOrMain() {
        phoneWithBluetooth();
        savedVehicle("SITA0001", "31323334");
        Vehicle vehicle = new Vehicle("SITA0001", "1234");
        vehicle.appear();
        WelcomeActivity splash = Robolectric.setupActivity(WelcomeActivity.class);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BLueService.class.getName(), service.getComponent().getClassName());
        idleFor(3900);
        assertTrue(vehicle.isConnected());
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(200);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SpUtils.putBoolean("isLogin", true);
        WelcomeActivity loggedIn = Robolectric.setupActivity(WelcomeActivity.class);
        idleFor(4100);
        assertEquals(MainActivity.class.getName(), shadowOf(loggedIn).getNextStartedActivity().getComponent().getClassName());
    }
}
