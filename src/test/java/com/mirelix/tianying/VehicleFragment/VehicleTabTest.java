/*
 * Drives MainActivity under Robolectric's paused looper, so the app's delayed work runs only as
 * far as the test idles it. The app runs against a Vehicle it links to over Bluetooth and against
 * the backend that AppTestSupport provides. Each test prepares SpUtils values, backend state or
 * vehicle fields, and then starts the activity. It then lets the vehicle appear or vanish and taps
 * controls through click. Finally it checks icons, texts, toasts and map markers, or the frames
 * the vehicle received and the commands the backend recorded. setUp readies Bluetooth and the
 * saved vehicle before any activity exists, and tearDown destroys whatever activity main holds.
 */
package com.mirelix.tianying.VehicleFragment;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.mirelix.tianying.AppTestSupport;
import com.mirelix.tianying.LinkTestSupport;
import com.mirelix.tianying.Base.BaseValue;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.MainActivity;
import com.mirelix.tianying.R;
import com.mirelix.tianying.TripFragment.GpsCorrect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;
import standin.backend.State;
import standin.vehicle.Vehicle;

import static com.mirelix.tianying.AppTestSupport.idleFor;
import static com.mirelix.tianying.AppTestSupport.idleUntil;
import static com.mirelix.tianying.LinkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth link to the vehicle, and the vehicle tab: controls, battery, the car and me on the map. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VehicleTabTest {
    /**
     * Tracker serial that tracker() saves as SnID and uses for every id of the backend vehicle;
     * the position test saves it as SnID again when it checks a vehicle without a fix.
     */
    private static final String SN = "869999000000001";
    /**
     * First frame the app writes on a link: it is expected at received.get(0) after the first link
     * and at received.get(1) after a relink.
     */
    private static final String STATUS_REQUEST = "00000000000018180D04313233340100000D0A";
    private final Backend backend = AppTestSupport.backend();
    /**
     * Assigned inside each test, after that test's own SpUtils values and backend state are in
     * place; tearDown dereferences it, so a test that never assigns it fails there.
     */
    private ActivityController<MainActivity> main;
    private Vehicle vehicle;

    @Before
    public void setUp() {
        // Runs before any activity exists, so the app finds Bluetooth and the saved vehicle as
        // soon as it starts.
        phoneWithBluetooth();
        savedVehicle("SITA0001", "31323334");
        // Same name as the saved vehicle, so this is the one the app should link to; tests set its
        // armed, powered and voltage fields before it appears.
        vehicle = new Vehicle("SITA0001", "1234");
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    /**
     * Starts the app, puts the vehicle in reach and gives the scan and link 2 s of looper time;
     * any state the vehicle should report must be set before this call.
     */
    private void linked() {
        main = startMain();
        vehicle.appear();
        idleFor(2000);
    }

    @Test
    public void linkFindsTheVehicleShowsItsStatusAndRescansWhenLost() {
        SpUtils.putBoolean("inLightSet", true); // left by the light screen: the main screen clears it
        // Disarmed, so the removal button must show its plain removal icon once linked.
        vehicle.armed = false;
        // 39 V shows power_five, the same icon as 40 in the battery test, while 38 gives
        // power_four.
        vehicle.voltage = 39;
        // A second vehicle in reach under another name must stay unconnected: only the saved name
        // is linked.
        Vehicle other = new Vehicle("SITA0002", "5678");
        other.appear();
        linked();
        assertTrue(vehicle.isConnected());
        assertFalse(other.isConnected());
        assertEquals(STATUS_REQUEST, vehicle.received.get(0));
        assertEquals(R.mipmap.ble_connect, shown(R.id.ble_state));
        assertEquals(R.mipmap.power_five, shown(R.id.voltage_img));
        assertEquals(R.mipmap.removal, shown(R.id.vehicle_removal));
        assertEquals(R.mipmap.vehicle_end, shown(R.id.vehicle_start_bt));

        // Going out of reach must show the disconnected icon and an empty battery within 100 ms.
        vehicle.vanish();
        idleFor(100);
        assertEquals(R.mipmap.ble_dis, shown(R.id.ble_state));
        assertEquals(R.mipmap.power_zero, shown(R.id.voltage_img));
        // Back in reach, the rescan must relink within 12 s and send the status request again, as
        // the vehicle's second frame.
        vehicle.appear();
        idleFor(12000);
        assertEquals(STATUS_REQUEST, vehicle.received.get(1));
    }

    @Test
    public void malformedOrUnknownNotificationDropsTheLink() {
        // Started without linked(): the 11 s wait at the top of each pass covers the first link as
        // well as the relink after a drop.
        main = startMain();
        vehicle.appear();
        // Each frame is tried on a fresh link, because the vanish and appear at the end of one
        // pass put the vehicle back in reach for the next.
        for (String frame : new String[]{"18180A0402260000", "18180A09000000000000"}) {
            idleFor(11000);
            assertTrue(BaseValue.BtIsConnection);
            // Either frame, sent by the vehicle as a notification, must end the link within 100
            // ms.
            vehicle.send(frame);
            idleFor(100);
            assertFalse(BaseValue.BtIsConnection);
            assertEquals(R.mipmap.ble_dis, shown(R.id.ble_state));
            vehicle.vanish(); // the app's second rescan may leave a gatt client open: out of reach ends it
            vehicle.appear();
        }
    }

    @Test
    public void controlsSendTheirFramesAndRefuseWhatTheStateForbids() {
        vehicle.armed = false;
        linked();
        // First tap on start powers the vehicle and switches the button to vehicle_start.
        click(R.id.vehicle_start_bt);
        assertTrue(vehicle.powered);
        assertEquals(R.mipmap.vehicle_start, shown(R.id.vehicle_start_bt));
        click(R.id.vehicle_start_bt); // a second tap within 2 s is ignored
        assertTrue(vehicle.powered);
        // Removal while powered is refused with a toast and leaves the vehicle disarmed.
        click(R.id.vehicle_removal);
        assertEquals("请先关机", ShadowToast.getTextOfLatestToast());
        assertFalse(vehicle.armed);
        click(R.id.trip); // back from another tab, start may be tapped again at once
        click(R.id.vehicle);
        click(R.id.vehicle_start_bt);
        assertFalse(vehicle.powered);
        assertEquals(R.mipmap.vehicle_end, shown(R.id.vehicle_start_bt));
        // Now unpowered, removal arms the vehicle and the button shows removal_stlect.
        click(R.id.vehicle_removal);
        assertTrue(vehicle.armed);
        assertEquals(R.mipmap.removal_stlect, shown(R.id.vehicle_removal));
        // The tab switch clears the 2 s start guard again, so the toast below comes from the armed
        // state and not from the guard.
        click(R.id.trip);
        click(R.id.vehicle);
        click(R.id.vehicle_start_bt);
        assertEquals("请先撤防", ShadowToast.getTextOfLatestToast());
        assertFalse(vehicle.powered);
        // Linked, ring reaches the vehicle itself, exactly once; without a link it goes to the
        // backend instead, as the test below shows.
        click(R.id.vehicle_ring);
        assertEquals(1, vehicle.horns);
    }

    @Test
    public void reopenedAppIgnoresStartUntilLinkedAndPollsOnceAfterBackground() {
        vehicle.armed = false;
        linked();
        main.pause().stop().destroy(); // the vehicle's state is kept; the new screen has no link yet
        // Built directly, not through startMain; start is tapped at once, before any link, and
        // must not reach the vehicle within 300 ms.
        main = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        main.get().findViewById(R.id.vehicle_start_bt).performClick();
        idleFor(300);
        assertFalse(vehicle.powered);

        main.pause().stop(); // to the background and back: no SnID, so each poll shows the prompt
        main.start().resume();
        idleFor(100);
        // One-element array so the anonymous watcher can count; it is attached only after the 100
        // ms idle, so text set while resuming is not counted.
        int[] polls = {0};
        ((TextView) main.get().findViewById(R.id.no_location_msg)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each poll sets the prompt text again, so each poll fires this once.
            public void afterTextChanged(Editable s) {
                polls[0]++;
            }
        });
        idleFor(19000);
        // Exactly three polls in 19 s: polling that started twice after the return from background
        // would count more.
        assertEquals(3, polls[0]);
    }

    @Test
    public void withoutLinkFindRingsViaBackendAndWithoutSnIdTextSaysNoVehicle() {
        // A GPS id but no SnID, so the text prompts for a vehicle to be set; with no link, ring
        // has to go through the backend.
        SpUtils.putString("VehicleGPS", "861234000000002");
        main = startMain();
        assertEquals("亲爱的天鹰车主，您还未设置当前车辆，点我去设置", text(R.id.no_location_msg));
        // Taken before the click, so the command the click adds is found at this index even if the
        // backend already holds commands.
        int before = backend.state.commands.size();
        click(R.id.vehicle_ring);
        idleUntil(() -> backend.state.commands.size() > before, 10000);
        // The command begins with the saved VehicleGPS id.
        assertEquals("861234000000002 5 00", backend.state.commands.get(before));
    }

    @Test
    public void armedAndPoweredIsDisarmedAndBatteryIconStepsByVolt() {
        vehicle.powered = true;
        linked();
        // After linking in this state the vehicle ends disarmed, and the app's second frame, right
        // after the status request, is the one checked here.
        assertFalse(vehicle.armed);
        assertEquals("00000000000018180D02313233340000000D0A", vehicle.received.get(1));
        // Volts paired with the icon each must show: 34 gives power_zero, 35 to 38 one step each
        // up to power_four, and 40 gives power_five.
        int[] volts = {34, 35, 36, 37, 38, 40};
        int[] icons = {R.mipmap.power_zero, R.mipmap.power_one, R.mipmap.power_two, R.mipmap.power_three,
                R.mipmap.power_four, R.mipmap.power_five};
        for (int i = 0; i < volts.length; i++) {
            vehicle.voltage = volts[i];
            // Leaving the tab and coming back makes the tab read the battery again, so the icon
            // reflects the new voltage.
            click(R.id.trip);
            click(R.id.vehicle);
            assertEquals(icons[i], shown(R.id.voltage_img));
        }
    }

    @Test
    public void carPositionIsCorrectedMarkedPolledAndMyLocationShowsMe() {
        // The returned point is the object held in the backend's state, so changing its lat later
        // changes what the backend reports.
        State.Point point = tracker();
        // Set before the activity starts, so the app finds a last known location as soon as it
        // starts.
        Location me = myLocation();
        main = startMain();
        // The car marker sits at the tracker's point run through GpsCorrect.transform, and the
        // camera centres there.
        idleUntil(() -> carShownAt(39.10), 10000);
        assertAt(GpsCorrect.transform(39.10, 117.20), map().getCameraPosition().target);
        idleFor(100);
        assertTrue(text(R.id.location_msg).startsWith("车辆位置: "));
        // With a position known, the no-location message is hidden.
        assertEquals(View.GONE, main.get().findViewById(R.id.no_location_msg).getVisibility());
        click(R.id.my_find_bt);
        // My position is used as reported, without GpsCorrect, unlike the car's.
        assertAt(new LatLng(me.getLatitude(), me.getLongitude()), map().getCameraPosition().target);
        assertEquals(1, markers(R.mipmap.people).size());
        // Moving the backend's point must move the single car marker within 20 s of polling.
        point.lat = 39.11;
        idleUntil(() -> carShownAt(39.11), 20000);

        point.lat = 0; // no fix, then a vehicle the backend doesn't know: no position, me on the map
        for (String sn : new String[]{SN, "unknown-sn"}) {
            SpUtils.putString("SnID", sn);
            ((TextView) main.get().findViewById(R.id.location_msg)).setText("");
            idleUntil(() -> text(R.id.location_msg).equals("未查询到车辆位置"), 20000);
            assertEquals("车辆定位中...", text(R.id.no_location_msg));
            assertEquals(View.VISIBLE, main.get().findViewById(R.id.no_location_msg).getVisibility());
            // My marker stays through both the missing fix and the unknown vehicle.
            assertEquals(1, markers(R.mipmap.people).size());
        }
        // the unknown vehicle's failed answer clears the map (a 0,0 answer of the poll before may come first)
        idleUntil(() -> markers(R.mipmap.vehiclemarker).isEmpty(), 20000);
        assertEquals(1, markers(R.mipmap.people).size());
    }

    /** A tracker SN, saved as SnID, that reported one point at (39.10, 117.20): that point. */
    private State.Point tracker() {
        SpUtils.putString("SnID", SN);
        State.Vehicle v = new State.Vehicle();
        // Every id is SN, the same key the vehicle is stored under below.
        v.snId = v.gpsId = v.controllerId = SN;
        // One trip holding the one point; the point is returned so tests can move it.
        v.trips.add(new State.Trip());
        State.Point p = new State.Point();
        p.lat = 39.10;
        p.lng = 117.20;
        v.trips.get(0).points.add(p);
        // The backend answers on its own server threads and its handlers lock state, so this
        // insertion takes the same lock.
        synchronized (backend.state) {
            backend.state.vehicles.put(SN, v);
        }
        return p;
    }

    private static Location myLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application, so the app may read location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.12);
        location.setLongitude(117.22);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS provider enabled, with a last known fix at (39.12, 117.22): the spot my_find_bt
        // should centre on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return location;
    }

    private AMap map() {
        return ((MapView) main.get().findViewById(R.id.my_map)).getMap();
    }

    /**
     * Counts only visible markers whose icon bitmap Robolectric records as made from the given
     * resource; a removed or hidden car marker both leave the list empty.
     */
    private List<Marker> markers(int icon) {
        List<Marker> found = new ArrayList<>();
        for (Marker m : map().getMarkers()) {
            if (m.isVisible() && shadowOf(m.getIcon().getBitmap()).getCreatedFromResId() == icon) {
                found.add(m);
            }
        }
        return found;
    }

    /** One car marker, at the tracker's point (lng 117.20) corrected to GCJ-02. */
    private boolean carShownAt(double lat) {
        List<Marker> cars = markers(R.mipmap.vehiclemarker);
        // Compared by toString, so the printed coordinates must match transform's output exactly.
        return cars.size() == 1 && cars.get(0).getPosition().toString().equals(GpsCorrect.transform(lat, 117.20).toString());
    }

    private static void assertAt(LatLng expected, LatLng actual) {
        assertEquals(expected.toString(), actual.toString());
    }

    private void click(int id) {
        LinkTestSupport.click(main.get(), id);
    }

    private int shown(int id) {
        return LinkTestSupport.shown(main.get(), id);
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }
}
