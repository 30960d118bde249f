package com.mirelix.tianying.NewBlueTooth;

import android.bluetooth.BluetoothAdapter;
import android.widget.ImageView;

import com.mirelix.tianying.Base.BaseValue;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.MainActivity;
import com.mirelix.tianying.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import standin.vehicle.Vehicle;

import static com.mirelix.tianying.AppTestSupport.idleFor;
import static com.mirelix.tianying.LinkTestSupport.phoneWithBluetooth;
import static com.mirelix.tianying.LinkTestSupport.savedVehicle;
import static com.mirelix.tianying.LinkTestSupport.shown;
import static com.mirelix.tianying.LinkTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth link: scan for the saved name, connect, ask the status, lose and regain the link. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BLueServiceTest {
    private static final String STATUS_REQUEST = "00000000000018180D04313233340100000D0A";
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        phoneWithBluetooth();
        savedVehicle("SITA0001", "31323334");
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    @Test
    public void linkFindsTheVehicleShowsItsStatusAndRescansWhenLost() {
        SpUtils.putBoolean("inLightSet", true); // left by the light screen: the main screen clears it
        Vehicle vehicle = new Vehicle("SITA0001", "1234");
        vehicle.armed = false;
        vehicle.voltage = 39;
        Vehicle other = new Vehicle("SITA0002", "5678");
        other.appear();
        main = startMain();
        vehicle.appear();
        idleFor(2000);

        assertTrue(vehicle.isConnected());
        assertFalse(other.isConnected());
        assertEquals(STATUS_REQUEST, vehicle.received.get(0));
        assertEquals(R.mipmap.ble_connect, shown(image(R.id.ble_state)));
        assertEquals(R.mipmap.power_five, shown(image(R.id.voltage_img)));
        assertEquals(R.mipmap.removal, shown(image(R.id.vehicle_removal)));
        assertEquals(R.mipmap.vehicle_end, shown(image(R.id.vehicle_start_bt)));

        vehicle.vanish();
        idleFor(100);
        assertEquals(R.mipmap.ble_dis, shown(image(R.id.ble_state)));
        assertEquals(R.mipmap.power_zero, shown(image(R.id.voltage_img)));
        assertFalse(BaseValue.BtIsConnection);
        vehicle.appear();
        idleFor(12000);
        assertTrue(vehicle.isConnected());
        assertEquals(STATUS_REQUEST, vehicle.received.get(1));
    }

    @Test
    public void malformedOrUnknownNotificationDropsTheLinkAndItComesBack() {
        main = startMain();
        Vehicle vehicle = new Vehicle("SITA0001", "1234");
        vehicle.appear();
        idleFor(2000);
        for (String frame : new String[]{"18180A0402260000", "18180A09000000000000"}) {
            vehicle.send(frame);
            idleFor(100);
            assertFalse(vehicle.isConnected());
            assertFalse(BaseValue.BtIsConnection);
            idleFor(3000);
            assertTrue(vehicle.isConnected());
        }
    }

    @Test
    public void connectionThatNeverCompletesIsRetriedAfterEightSeconds() {
        main = startMain();
        Vehicle vehicle = new Vehicle("SITA0001", "1234");
        vehicle.appear();
        idleFor(550); // found, and connectGatt called: the vehicle leaves before the link is up
        vehicle.vanish();
        idleFor(100);
        vehicle.appear();
        idleFor(7000);
        assertFalse(vehicle.isConnected());
        idleFor(2000);
        assertTrue(vehicle.isConnected());
    }

    private ImageView image(int id) {
        return main.get().findViewById(id);
    }
}
