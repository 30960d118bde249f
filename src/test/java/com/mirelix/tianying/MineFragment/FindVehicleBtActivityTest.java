/*
 * Drives binding a vehicle from the search screen, with the main looper paused so each wait runs
 * the test clock forward explicitly. setUp opens my vehicles, taps add-vehicle and builds the
 * search activity from the intent that tap started, so every test begins on search with the
 * my-vehicles screen still alive behind it. Tests make Vehicle objects appear, then use searchFor
 * to type a name (or none) and press find, and idle until search finishes or a toast shows. They
 * then check the account's bound list, the SpUtils keys and the refreshed list. tearDown destroys
 * search only if a test has not already done so, then my vehicles.
 */
package com.mirelix.tianying.MineFragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.MainActivity;
import com.mirelix.tianying.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import standin.backend.State;
import standin.vehicle.Vehicle;

import static com.mirelix.tianying.AppTestSupport.backend;
import static com.mirelix.tianying.AppTestSupport.idleFor;
import static com.mirelix.tianying.AppTestSupport.idleUntil;
import static com.mirelix.tianying.LinkTestSupport.click;
import static com.mirelix.tianying.LinkTestSupport.phoneWithBluetooth;
import static com.mirelix.tianying.LinkTestSupport.savedVehicle;
import static com.mirelix.tianying.LinkTestSupport.startMain;
import static com.mirelix.tianying.MineFragment.BindTestSupport.accountWith;
import static com.mirelix.tianying.MineFragment.BindTestSupport.list;
import static com.mirelix.tianying.MineFragment.BindTestSupport.listLoaded;
import static com.mirelix.tianying.MineFragment.BindTestSupport.openMyVehicles;
import static com.mirelix.tianying.MineFragment.BindTestSupport.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a new vehicle: my vehicles, "add vehicle", the search screen, the vehicle's password, the backend. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FindVehicleBtActivityTest {
    /**
     * Kept open for the whole test so its list can be checked once search finishes and returns to
     * it.
     */
    private ActivityController<BindVehicleActivity> myVehicles;
    private ActivityController<FindVehicleBtActivity> search;
    /**
     * The backend account from accountWith(); its bound list is where a successful bind is
     * recorded, so it starts empty.
     */
    private State.Account account;

    @Before
    public void setUp() {
        phoneWithBluetooth();
        account = accountWith();
        myVehicles = openMyVehicles();
        myVehicles.get().findViewById(R.id.addVehicle).performClick();
        // The intent add-vehicle started; building search from it gives search the same extras the
        // app would pass.
        Intent started = shadowOf(myVehicles.get()).getNextStartedActivity();
        search = Robolectric.buildActivity(FindVehicleBtActivity.class, started).setup();
    }

    @After
    public void tearDown() {
        // leavingDuringTheSearchStopsIt destroys search itself, so this guard keeps the controller
        // from being torn down a second time.
        if (!search.get().isDestroyed()) {
            search.pause().stop().destroy();
        }
        myVehicles.pause().stop().destroy();
    }

    @Test
    public void searchBindsTheNamedVehicle() {
        // Two vehicles are present so the test shows that only the one named in the search box is
        // linked and bound.
        Vehicle other = new Vehicle("SITA0001", "1234");
        Vehicle mine = new Vehicle("SITA0002", "5678");
        other.appear();
        mine.appear();
        SwitchButton bluetooth = search.get().findViewById(R.id.open_Bt);
        assertTrue(bluetooth.isChecked());
        // Turning the switch off must hide Bt_msg and disable the adapter; turning it back on
        // re-enables Bluetooth before the search runs.
        bluetooth.setChecked(false);
        assertEquals(View.GONE, search.get().findViewById(R.id.Bt_msg).getVisibility());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        bluetooth.setChecked(true);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        searchFor("SITA0002");
        // Waits up to 15000 ms of test clock for search to close, then for the success toast, then
        // for my vehicles to reload its list.
        idleUntil(() -> search.get().isFinishing(), 15000);
        idleUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        listLoaded();

        assertFalse(other.isConnected());
        assertEquals(Collections.singletonList("SITA0002"), account.bound);
        assertEquals("SITA0002", SpUtils.getString("DeviceID", null));
        // The password is saved in the encoded form savedVehicle takes elsewhere in these tests,
        // not as the Vehicle's own password string.
        assertEquals("35363738", SpUtils.getString("ConnectionPass", null));
        assertEquals(1, list(myVehicles.get()).getAdapter().getItemCount());
        assertEquals("SITA0002", rowText(myVehicles.get(), 0, R.id.vehicle_sn_number));
        // The extra 500 ms lets the horn command sent after binding reach the vehicle, which
        // counts exactly one.
        idleFor(500);
        assertEquals(1, mine.horns);
    }

    /** Found with no name typed: a tap binds the tapped vehicle; 寻车 without a link then goes to its tracker. */
    @Test
    public void tappedVehicleIsBoundAndFindGoesToItsTracker() {
        // SITA0001 starts as the bound, saved and current vehicle with its own tracker id, so
        // after the tap the bound list grows to two and the find button must use the new vehicle.
        account.bound.add("SITA0001");
        savedVehicle("SITA0001", "31323334");
        SpUtils.putString("VehicleGPS", "861234000000001");
        Vehicle current = new Vehicle("SITA0001", "1234");
        Vehicle tapped = new Vehicle("SITA0002", "5678");
        current.appear();
        new Vehicle("SITA0107", "0107").appear();
        tapped.appear();

        searchFor("");
        // Three rows must load; the further 50 ms lets the RecyclerView lay out so the view holder
        // at position 2 exists.
        idleUntil(() -> found().getAdapter().getItemCount() == 3, 3000);
        idleFor(50);
        View row = found().findViewHolderForAdapterPosition(2).itemView;
        assertEquals("SITA0002", ((TextView) row.findViewById(R.id.bt_name)).getText().toString());
        row.performClick();
        idleUntil(() -> search.get().isFinishing(), 15000);
        idleUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        listLoaded();

        assertFalse(current.isConnected());
        assertEquals(Arrays.asList("SITA0001", "SITA0002"), account.bound);
        assertEquals("SITA0002", SpUtils.getString("DeviceID", null));
        // With the tapped vehicle gone there is no Bluetooth link, so the ring button must fall
        // back to a backend command.
        tapped.vanish();
        ActivityController<MainActivity> main = startMain();
        // Recording the count first means the new command is found at index before, whatever
        // earlier tests or setup queued.
        int before = backend().state.commands.size();
        click(main.get(), R.id.vehicle_ring);
        idleUntil(() -> backend().state.commands.size() > before, 10000);
        // The command carries a tracker id other than the one saved at the start, showing the
        // tracker was switched to the tapped vehicle.
        assertEquals("861234000000002 5 00", backend().state.commands.get(before));
        main.pause().stop().destroy();
    }

    /** The vehicle refuses, whether found first or tapped: not bound. */
    @Test
    public void vehicleRefusingItsPasswordIsNotBound() {
        Vehicle vehicle = new Vehicle("SITA0001", "1234");
        // The vehicle rejects the password it is sent, so no step after that check may bind it.
        vehicle.refusePassword = true;
        vehicle.appear();

        // An empty name tries the first vehicle found on its own; the second half then taps that
        // same row.
        searchFor("");
        idleUntil(() -> "绑定失败，请重新绑定车辆".equals(ShadowToast.getTextOfLatestToast()), 15000);

        // After a refusal search stays open and nothing is bound or saved.
        assertFalse(search.get().isFinishing());
        assertFalse(vehicle.isConnected());
        assertTrue(account.bound.isEmpty());
        assertNull(SpUtils.getString("DeviceID", null));

        // Clearing recorded toasts makes the next wait see only the toast from the tap, not the
        // earlier one.
        ShadowToast.reset();
        found().findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> "绑定失败，请重新绑定车辆".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertFalse(search.get().isFinishing());
        assertTrue(account.bound.isEmpty());
    }

    @Test
    public void nothingFoundSaysNoDevice() {
        new Vehicle("SITA0001", "1234").appear();

        // No vehicle has this name, so the found list stays hidden and nothing is bound.
        searchFor("SITA0009");
        idleUntil(() -> "无设备".equals(ShadowToast.getTextOfLatestToast()), 15000);

        assertEquals(View.GONE, search.get().findViewById(R.id.bt_device).getVisibility());
        assertTrue(account.bound.isEmpty());
    }

    /** The vehicle's password is not the one the backend knows: the backend refuses, the link drops. */
    @Test
    public void backendRefusalIsShownAndDropsTheLink() {
        // The vehicle answers with a password other than the backend's, so the local check passes
        // but the backend refuses.
        Vehicle vehicle = new Vehicle("SITA0001", "9999");
        vehicle.appear();

        searchFor("SITA0001");
        // String.valueOf turns a null latest toast into text, so the wait can poll before any
        // toast has been shown.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("绑定失败"), 15000);
        // The pause lets the app drop the link after the refusal before the link state is checked.
        idleFor(100);

        // The toast appends the code the backend returned to the failure text.
        assertEquals("绑定失败31", ShadowToast.getTextOfLatestToast());
        assertFalse(vehicle.isConnected());
        assertTrue(account.bound.isEmpty());
        assertNull(SpUtils.getString("DeviceID", null));
    }

    @Test
    public void leavingDuringTheSearchStopsIt() {
        new Vehicle("SITA0001", "1234").appear();

        // One second in, the search is still scanning; destroying search must remove every LE scan
        // callback it registered.
        searchFor("SITA0001");
        idleFor(1000);
        search.pause().stop().destroy();

        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    private RecyclerView found() {
        return search.get().findViewById(R.id.bt_device);
    }

    /**
     * Fills the name field and presses find; an empty name leaves the field blank rather than
     * skipping the search.
     */
    private void searchFor(String name) {
        ((EditText) search.get().findViewById(R.id.thisname)).setText(name);
        search.get().findViewById(R.id.find_bt).performClick();
    }
}
