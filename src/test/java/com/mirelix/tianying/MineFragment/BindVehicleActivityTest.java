/*
 * Robolectric tests of the my-vehicles screen, run with a paused main looper. Each test binds
 * controller ids to a new account at the in-process backend, may save a current vehicle, opens the
 * screen and then drives row taps and confirm dialogs. The assertions check row labels, the values
 * kept in SpUtils and the backend's bound list. For switching they also check that the simulated
 * vehicles connect and receive data. setUp gives the phone Bluetooth, and tearDown closes whatever
 * screen the test stored.
 */
package com.mirelix.tianying.MineFragment;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.NewBlueTooth.BLueService;
import com.mirelix.tianying.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import de.greenrobot.event.EventBus;
import standin.backend.State;
import standin.vehicle.Vehicle;

import static com.mirelix.tianying.AppTestSupport.idleFor;
import static com.mirelix.tianying.AppTestSupport.idleUntil;
import static com.mirelix.tianying.LinkTestSupport.phoneWithBluetooth;
import static com.mirelix.tianying.LinkTestSupport.savedVehicle;
import static com.mirelix.tianying.LinkTestSupport.shown;
import static com.mirelix.tianying.MineFragment.BindTestSupport.accountWith;
import static com.mirelix.tianying.MineFragment.BindTestSupport.list;
import static com.mirelix.tianying.MineFragment.BindTestSupport.openMyVehicles;
import static com.mirelix.tianying.MineFragment.BindTestSupport.row;
import static com.mirelix.tianying.MineFragment.BindTestSupport.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My vehicles: the list, switching the current vehicle, unbinding. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BindVehicleActivityTest {
    /**
     * Every test must assign this, because tearDown closes it without a null check.
     */
    private ActivityController<BindVehicleActivity> screen;

    @Before
    public void setUp() {
        phoneWithBluetooth();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    @Test
    public void listMarksTheCurrentVehicle() {
        accountWith("SITA0001", "SITA0002");
        savedVehicle("SITA0002", "35363738");
        screen = openMyVehicles();
        BindVehicleActivity activity = screen.get();

        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("SITA0001 切换", rowText(activity, 0, R.id.vehicle_sn_number) + " " + rowText(activity, 0, R.id.vehicl_state));
        assertEquals("SITA0002 当前车辆", rowText(activity, 1, R.id.vehicle_sn_number) + " " + rowText(activity, 1, R.id.vehicl_state));
        // The screen takes the current vehicle from what savedVehicle stored, here SITA0002, and
        // writes that vehicle's tracker number as SnID.
        assertEquals("861234000000002", SpUtils.getString("SnID", null));
        assertEquals(View.GONE, activity.findViewById(R.id.no_bind_car_layout).getVisibility());
    }

    /** No vehicle: the empty state and its moving arrow; a saved vehicle no longer bound is forgotten. */
    @Test
    public void emptyListShowsTheArrowAndForgetsAStaleVehicle() {
        // The account has no bound vehicles, yet a vehicle and its numbers are still saved.
        // Opening the screen must clear DeviceID, SnID and VehicleGPS.
        accountWith();
        savedVehicle("SITA0001", "31323334");
        SpUtils.putString("SnID", "861234000000001");
        SpUtils.putString("VehicleGPS", "861234000000001");
        screen = openMyVehicles();
        BindVehicleActivity activity = screen.get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_bind_car_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.arrow_layout).getVisibility());
        Set<Integer> blackArrows = new HashSet<>();
        // Samples the four arrow images five times, 200 ms apart. An arrow counts once it has been
        // seen black, and at least three different arrows must have been black, which shows the
        // highlight moves along rather than staying put.
        for (int step = 0; step < 5; step++) {
            int[] ids = {R.id.img1, R.id.img2, R.id.img3, R.id.img4};
            for (int i = 0; i < ids.length; i++) {
                if (shown(activity, ids[i]) == R.mipmap.down_img_black) {
                    blackArrows.add(i);
                }
            }
            idleFor(200);
        }
        assertTrue(blackArrows.size() >= 3);
        assertNull(SpUtils.getString("DeviceID", null));
        assertNull(SpUtils.getString("SnID", null));
        assertNull(SpUtils.getString("VehicleGPS", null));
    }

    @Test
    public void switchingMakesTheOtherVehicleCurrentAndLinksToIt() {
        accountWith("SITA0001", "SITA0002");
        savedVehicle("SITA0001", "31323334");
        Vehicle first = new Vehicle("SITA0001", "1234");
        Vehicle second = new Vehicle("SITA0002", "5678");
        first.appear();
        second.appear();
        // Counts GetVehicleTrip events posted on the default EventBus; a switch should post
        // exactly one. The finally block unregisters the counter so later tests have no leftover
        // subscriber.
        TripRequests trips = new TripRequests();
        EventBus.getDefault().register(trips);
        try {
            screen = openMyVehicles();
            BindVehicleActivity activity = screen.get();
            // Starts the Bluetooth scan the way the app's main screen would, so the saved first
            // vehicle is connected before the switch is made.
            serviceLinksToTheSavedVehicle();
            idleUntil(first::isConnected, 10000);

            // Tapping the second row opens a confirm dialog, and its positive button performs the
            // switch.
            row(activity, 1, R.id.item_layout).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleFor(100);

            assertEquals("SITA0002", SpUtils.getString("DeviceID", null));
            assertEquals("861234000000002", SpUtils.getString("SnID", null));
            assertEquals("861234000000002", SpUtils.getString("VehicleGPS", null));
            // After the switch, ConnectionPass holds the pass value savedVehicle would give
            // SITA0002 in listMarksTheCurrentVehicle.
            assertEquals("35363738", SpUtils.getString("ConnectionPass", null));
            assertEquals(1, trips.count);
            assertEquals("当前车辆", rowText(activity, 1, R.id.vehicl_state));
            assertEquals("切换", rowText(activity, 0, R.id.vehicl_state));
            // The link has to move: within 15 s the second vehicle connects, the first is no
            // longer connected, and the second has received a frame that contains the new
            // ConnectionPass value 35363738.
            idleUntil(second::isConnected, 15000);
            idleFor(500);
            assertFalse(first.isConnected());
            assertTrue(second.received.contains("00000000000018180D04353637380100000D0A"));
        } finally {
            EventBus.getDefault().unregister(trips);
        }
    }

    @Test
    public void unbindingTheCurrentVehicleRemovesItAndForgetsIt() {
        State.Account account = accountWith("SITA0001", "SITA0002");
        savedVehicle("SITA0001", "31323334");
        SpUtils.putString("VehicleGPS", "861234000000001");
        screen = openMyVehicles();
        BindVehicleActivity activity = screen.get();

        // Unbinds row 0, which is the current vehicle SITA0001.
        row(activity, 0, R.id.unbind_vehicle).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the reloaded list has one row, then idles 100 ms more before asserting.
        idleUntil(() -> list(activity).getAdapter().getItemCount() == 1, 10000);
        idleFor(100);

        // The backend drops SITA0001 from the account. Because it was the current vehicle, its
        // three SpUtils values are cleared too.
        assertEquals(Arrays.asList("SITA0002"), account.bound);
        assertEquals("SITA0002", rowText(activity, 0, R.id.vehicle_sn_number));
        assertNull(SpUtils.getString("DeviceID", null));
        assertNull(SpUtils.getString("SnID", null));
        assertNull(SpUtils.getString("VehicleGPS", null));
    }

    /** The backend refuses (the binding was already gone there): the list and the current vehicle stay. */
    @Test
    public void refusedUnbindKeepsListAndCurrentVehicle() {
        State.Account account = accountWith("SITA0001", "SITA0002");
        savedVehicle("SITA0001", "31323334");
        screen = openMyVehicles();
        BindVehicleActivity activity = screen.get();
        // The binding is removed at the backend only after the list has loaded, so the screen
        // still shows two rows and the unbind request is refused.
        account.bound.remove("SITA0001");

        row(activity, 0, R.id.unbind_vehicle).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 10 s for the latest alert dialog to close, then checks that neither the list
        // nor the current vehicle changed.
        idleUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
        idleFor(100);

        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("SITA0001", SpUtils.getString("DeviceID", null));
        assertEquals("当前车辆", rowText(activity, 0, R.id.vehicl_state));
    }

    /** What MainActivity does at start: the service looks for the saved vehicle. */
    private static void serviceLinksToTheSavedVehicle() {
        Application app = RuntimeEnvironment.getApplication();
        // BIND_AUTO_CREATE creates the service if it is not running. Once the connection is made,
        // the binder's scan starts with true.
        app.bindService(new Intent(app, BLueService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((BLueService.BlueBinder) service).StartScanDevice(true);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * The class and onEvent are public, because this EventBus finds subscriber methods by the name
     * onEvent and the event type. The test reads count after the switch.
     */
    public static class TripRequests {
        int count;

        public void onEvent(GetVehicleTrip event) {
            count++;
        }
    }
}
