/*
 * Opens MapActivity the way the safe tab does and checks what the map shows. openFromSafeTab saves
 * the chosen vehicle, simulates a GPS fix, hosts CheckFragment in a plain FragmentActivity, taps
 * its repair-store button and builds the map from the intent that tap started. Tests then wait for
 * AMap markers built from the backend's stores and the vehicle's last report, and check marker
 * order, the store panel, dial and route intents, and camera moves. Positions are compared within
 * 1e-9 degrees, and tearDown destroys the map activity if one was built.
 */
package com.mirelix.tianying.SafeFragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.mirelix.tianying.AppTestSupport;
import com.mirelix.tianying.Base.SpUtils;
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
import java.util.Arrays;
import java.util.List;

import standin.backend.Backend;
import standin.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The repair-store map opened from the safe tab: stores near me, the store panel, its calls and the map buttons. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RepairStoreMapTest {
    /**
     * The phone's simulated position; in the second test three stores lie within ten kilometres of
     * it.
     */
    private static final LatLng ME = new LatLng(39.1100, 117.2150);
    private static final String NANKAI = "天鹰电动车维修(南开店)", HEXI = "天鹰电动车维修(河西店)",
            HEDONG = "天鹰电动车维修(河东店)";

    private Backend backend;
    private ActivityController<MapActivity> controller;
    private MapActivity activity;
    private AMap map;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        // Location permissions are granted so the map can read the simulated fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** With this vehicle chosen and the phone here, taps the safe tab's repair-store button and opens what it starts. */
    private void openFromSafeTab(String deviceId, LatLng here) {
        SpUtils.putString("DeviceID", deviceId);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(here.latitude);
        fix.setLongitude(here.longitude);
        fix.setTime(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its button exists for the click below.
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CheckFragment()).commitNow();
        tab.findViewById(R.id.repire_store).performClick();
        Intent started = shadowOf(tab).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(MapActivity.class, started).setup();
        activity = controller.get();
        map = ((MapView) activity.findViewById(R.id.map_view)).getMap();
    }

    private List<String> storesShown() {
        List<String> names = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Markers without a title are skipped, leaving only store names in the order the map
            // holds them.
            if (marker.getTitle() != null) {
                names.add(marker.getTitle());
            }
        }
        return names;
    }

    private Marker markerAt(LatLng position) {
        for (Marker marker : map.getMarkers()) {
            if (same(marker.getPosition(), position)) {
                return marker;
            }
        }
        return null;
    }

    private LatLng seedStore(String name) {
        for (State.Store store : backend.state.stores) {
            if (store.name.equals(name)) {
                return new LatLng(store.lat, store.lng);
            }
        }
        // Fails with the store's name if the backend has no store by that name.
        throw new AssertionError(name);
    }

    /** Where the vehicle shows: its tracker's last report, corrected for the map. */
    private LatLng car() {
        // The vehicle's last tracker point is corrected with GpsCorrect.transform so it matches
        // where its marker sits.
        State.Point last = backend.state.lastPoint(backend.state.vehicles.get("SITA0001"));
        return GpsCorrect.transform(last.lat, last.lng);
    }

    private static boolean same(LatLng a, LatLng b) {
        // Both coordinates must agree within 1e-9 degrees, which absorbs rounding from
        // conversions.
        return Math.abs(a.latitude - b.latitude) < 1e-9 && Math.abs(a.longitude - b.longitude) < 1e-9;
    }

    private void assertCamera(LatLng target) {
        assertTrue(map.getCameraPosition().target + " is not " + target, same(target, map.getCameraPosition().target));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Each click is followed by 100 ms so its handler and any camera move run.
        AppTestSupport.idleFor(100);
    }

    @Test
    public void showsTheStoresNearMeAndTheTappedStoreCanBeCalledNavigatedToAndLocated() {
        openFromSafeTab("SITA0001", ME);
        // Waits until store markers and the vehicle marker are both on the map.
        AppTestSupport.idleUntil(() -> !storesShown().isEmpty() && markerAt(car()) != null, 10000);
        assertNotNull(markerAt(ME));
        assertEquals(View.GONE, activity.findViewById(R.id.store_msg).getVisibility());

        // Tapping a store marker fills and shows the store panel.
        map.clickMarker(markerAt(seedStore(HEDONG)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.store_msg).getVisibility());
        assertEquals(HEDONG, text(R.id.store_name));
        assertEquals("天津市河东区津塘路3号", text(R.id.store_address));
        assertEquals("02224303333", text(R.id.store_phone));

        click(R.id.call_store);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02224303333", dial.getDataString());
        click(R.id.to_daohang);
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route intent is a geo URI at the store's position, followed by a label in
        // parentheses.
        assertTrue(route.getDataString(), route.getDataString().startsWith("geo:39.124,117.256?q=39.124,117.256("));

        click(R.id.weixiu_location);
        assertCamera(seedStore(HEDONG));
        click(R.id.vehicle_location);
        assertCamera(car());
        click(R.id.driver_location);
        assertCamera(ME);
        // The first click selects the button and switches to satellite; the second switches back
        // to the normal map.
        click(R.id.satellite);
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertTrue(activity.findViewById(R.id.satellite).isSelected());
        click(R.id.satellite);
        assertEquals(AMap.MAP_TYPE_NORMAL, map.getMapType());
        click(R.id.back_layout);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storesAreNearestFirstWithinTenKilometresAndTheStoreButtonStartsAtTheNearest() {
        openFromSafeTab("SITA0001", ME);
        AppTestSupport.idleUntil(() -> !storesShown().isEmpty(), 10000);
        // The fourth store, at the coast, is some 40 km away.
        assertEquals(Arrays.asList(HEXI, HEDONG, NANKAI), storesShown());
        // The store button moves the camera to the first, nearest store.
        click(R.id.weixiu_location);
        assertCamera(seedStore(HEXI));
    }

    @Test
    public void farFromEveryStoreWithAnUnknownVehicleOnlyMeShowsAndBothAreToldOf() {
        // A point far from every store, with a vehicle id the backend does not know.
        LatLng farAway = new LatLng(30.0, 110.0);
        openFromSafeTab("SITA9999", farAway);
        AppTestSupport.idleUntil(() -> ShadowToast.shownToastCount() >= 2, 10000);
        assertTrue(ShadowToast.showedToast("附近没有维修点"));
        assertTrue(ShadowToast.showedToast("请绑定车辆"));
        // Only the marker for the phone's position is placed.
        assertEquals(1, map.getMarkers().size());
        click(R.id.vehicle_location);
        click(R.id.weixiu_location);
        // With no store or vehicle to show, both buttons leave the camera on the phone's position.
        assertCamera(farAway);
    }
}
