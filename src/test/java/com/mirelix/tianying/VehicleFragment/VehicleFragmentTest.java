package com.mirelix.tianying.VehicleFragment;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.mirelix.tianying.AppTestSupport;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.MainActivity;
import com.mirelix.tianying.R;
import com.mirelix.tianying.TripFragment.GpsCorrect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
import static com.mirelix.tianying.LinkTestSupport.phoneWithBluetooth;
import static com.mirelix.tianying.LinkTestSupport.savedVehicle;
import static com.mirelix.tianying.LinkTestSupport.shown;
import static com.mirelix.tianying.LinkTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vehicle tab: controls over the link or the backend, battery icon, the car and me on the map. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VehicleFragmentTest {
    private static final String MOVING_SN = "869999000000001", SILENT_SN = "869999000000002";
    private final Backend backend = AppTestSupport.backend();
    private ActivityController<MainActivity> main;
    private Vehicle vehicle;

    @Before
    public void setUp() {
        phoneWithBluetooth();
        savedVehicle("SITA0001", "31323334");
        vehicle = new Vehicle("SITA0001", "1234");
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    private void linked() {
        main = startMain();
        vehicle.appear();
        idleFor(2000);
    }

    @Test
    public void controlsSendTheirFramesAndRefuseWhatTheStateForbids() {
        vehicle.armed = false;
        linked();
        click(R.id.vehicle_start_bt);
        assertTrue(vehicle.powered);
        assertEquals(R.mipmap.vehicle_start, shown(image(R.id.vehicle_start_bt)));
        click(R.id.vehicle_removal);
        assertEquals("请先关机", ShadowToast.getTextOfLatestToast());
        assertFalse(vehicle.armed);
        click(R.id.vehicle_start_bt);
        assertFalse(vehicle.powered);
        assertEquals(R.mipmap.vehicle_end, shown(image(R.id.vehicle_start_bt)));
        click(R.id.vehicle_removal);
        assertTrue(vehicle.armed);
        assertEquals(R.mipmap.removal_stlect, shown(image(R.id.vehicle_removal)));
        click(R.id.vehicle_start_bt);
        assertEquals("请先撤防", ShadowToast.getTextOfLatestToast());
        assertFalse(vehicle.powered);
        click(R.id.vehicle_ring);
        assertEquals(1, vehicle.horns);
        assertEquals("00000000000018180D03313233340100000D0A", vehicle.received.get(vehicle.received.size() - 1));
    }

    @Test
    public void findWithoutLinkRingsThroughTheBackend() {
        SpUtils.putString("VehicleGPS", "861234000000002");
        main = startMain();
        int before = backend.state.commands.size();
        click(R.id.vehicle_ring);
        idleUntil(() -> backend.state.commands.size() > before, 10000);
        assertEquals("861234000000002 5 00", backend.state.commands.get(before));
    }

    @Test
    public void batteryIconStepsByTheVoltEachTimeTheTabShows() {
        int[] volts = {34, 35, 36, 37, 38, 40};
        int[] icons = {R.mipmap.power_zero, R.mipmap.power_one, R.mipmap.power_two, R.mipmap.power_three,
                R.mipmap.power_four, R.mipmap.power_five};
        linked();
        for (int i = 0; i < volts.length; i++) {
            vehicle.voltage = volts[i];
            click(R.id.trip);
            click(R.id.vehicle);
            assertEquals(icons[i], shown(image(R.id.voltage_img)));
        }
    }

    @Test
    public void armedAndPoweredVehicleIsDisarmedOnConnect() {
        vehicle.powered = true;
        linked();
        assertFalse(vehicle.armed);
        assertEquals("00000000000018180D02313233340000000D0A", vehicle.received.get(1));
    }

    @Test
    public void carPositionIsCorrectedAndMarkedEveryFiveSecondsAndMyLocationButtonShowsMe() {
        State.Point point = seedVehicle(MOVING_SN, 39.10, 117.20);
        SpUtils.putString("SnID", MOVING_SN);
        Location me = myLocation(39.12, 117.22);
        main = startMain();
        idleUntil(() -> markers(R.mipmap.vehiclemarker).size() == 1, 10000);
        assertAt(GpsCorrect.transform(39.10, 117.20), markers(R.mipmap.vehiclemarker).get(0).getPosition());
        assertAt(GpsCorrect.transform(39.10, 117.20), map().getCameraPosition().target);
        idleFor(100);
        assertTrue(text(R.id.location_msg).startsWith("车辆位置: "));
        assertEquals(View.GONE, main.get().findViewById(R.id.no_location_msg).getVisibility());

        synchronized (backend.state) {
            point.lat = 39.11;
        }
        LatLng moved = GpsCorrect.transform(39.11, 117.20);
        idleUntil(() -> markers(R.mipmap.vehiclemarker).size() == 1
                && Math.abs(markers(R.mipmap.vehiclemarker).get(0).getPosition().latitude - moved.latitude) < 1e-9, 20000);

        click(R.id.my_find_bt);
        assertAt(new LatLng(me.getLatitude(), me.getLongitude()), map().getCameraPosition().target);
        assertEquals(1, markers(R.mipmap.people).size());
    }

    @Test
    public void withoutVehicleOrFixTheTextSaysSoAndTheMapShowsMe() {
        seedVehicle(SILENT_SN, 0, 0);
        myLocation(39.12, 117.22);
        main = startMain();
        assertEquals("亲爱的天鹰车主，您还未设置当前车辆，点我去设置", text(R.id.no_location_msg));
        click(R.id.no_location_msg);
        assertNotEquals(0f, main.get().findViewById(R.id.no_location_msg).getTranslationX());

        for (String sn : new String[]{SILENT_SN, "unknown-sn"}) {
            SpUtils.putString("SnID", sn);
            ((TextView) main.get().findViewById(R.id.location_msg)).setText("");
            idleUntil(() -> text(R.id.location_msg).equals("未查询到车辆位置"), 20000);
            assertEquals("车辆定位中...", text(R.id.no_location_msg));
            assertEquals(View.VISIBLE, main.get().findViewById(R.id.no_location_msg).getVisibility());
            assertEquals(0, markers(R.mipmap.vehiclemarker).size());
            assertEquals(1, markers(R.mipmap.people).size());
        }
    }

    /** A tracker that reported one point (none when lat is 0); its State point, or null. */
    private State.Point seedVehicle(String sn, double lat, double lng) {
        synchronized (backend.state) {
            State.Vehicle v = backend.state.vehicleBySn(sn);
            if (v == null) {
                v = new State.Vehicle();
                v.controllerId = "TEST" + sn;
                v.password = "0000";
                v.snId = sn;
                v.gpsId = sn;
                backend.state.vehicles.put(v.controllerId, v);
            }
            v.trips.clear();
            if (lat == 0) {
                return null;
            }
            State.Trip trip = new State.Trip();
            State.Point p = new State.Point();
            p.time = System.currentTimeMillis();
            p.lat = lat;
            p.lng = lng;
            trip.points.add(p);
            v.trips.add(trip);
            return p;
        }
    }

    private static Location myLocation(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return location;
    }

    private AMap map() {
        return ((MapView) main.get().findViewById(R.id.my_map)).getMap();
    }

    private List<Marker> markers(int icon) {
        List<Marker> found = new ArrayList<>();
        for (Marker m : map().getMarkers()) {
            if (m.isVisible() && shadowOf(m.getIcon().getBitmap()).getCreatedFromResId() == icon) {
                found.add(m);
            }
        }
        return found;
    }

    private static void assertAt(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    private void click(int id) {
        main.get().findViewById(id).performClick();
        idleFor(300);
    }

    private ImageView image(int id) {
        return main.get().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }
}
