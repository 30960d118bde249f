/*
 * Robolectric tests of the fence screen against the in-process backend, with the main looper
 * paused. setUp grants location permissions and simulates a GPS fix at ME. Each test seeds or
 * clears a seed vehicle's fence at the backend, then opens the screen with that vehicle's tracker
 * number stored as SnID. open waits until the map has loaded and the expected markers and radius
 * are shown. The tests then use the radius field, long presses on the map, the alarm switch and
 * the set and locate buttons, and check the map's circles, markers and camera, the toasts and the
 * fence stored at the backend.
 */
package com.mirelix.tianying.MineFragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.kyleduo.switchbutton.SwitchButton;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.backend.Backend;
import standin.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fence screen: showing, setting and switching the vehicle's fence, and its locate buttons. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FenceSettingActivityTest {
    private static final String SN1 = "861234000000001"; // seed vehicle SITA0001
    private static final String SN2 = "861234000000002"; // seed vehicle SITA0002
    /**
     * ME is the simulated phone fix. ELSEWHERE is a distant point the camera is moved to, so that
     * a later button press has to bring it back.
     */
    private static final LatLng ME = new LatLng(39.1201, 117.1999);
    private static final LatLng ELSEWHERE = new LatLng(30.0, 110.0);

    private Backend backend;
    /**
     * Assigned by open. It stays null when a test never opens the screen, which is why tearDown
     * checks it.
     */
    private ActivityController<FenceSettingActivity> controller;
    private FenceSettingActivity activity;
    private AMap map;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ME.latitude);
        fix.setLongitude(ME.longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Gives the vehicle this fence on the backend, or none (null centre). */
    private void saveFence(String sn, LatLng centre, int distance, int isweilan) {
        // Takes the state object's monitor, as storedFence does, so fence changes and reads do not
        // interleave with other code that locks the same object.
        synchronized (backend.state) {
            // A null centre removes the fence so the screen finds none; distance and isweilan are
            // ignored in that case.
            if (centre == null) {
                backend.state.fences.remove(sn);
                return;
            }
            State.Fence fence = new State.Fence();
            fence.lat = centre.latitude;
            fence.lng = centre.longitude;
            fence.distance = distance;
            fence.isweilan = isweilan;
            // The time field holds the current epoch milliseconds as text.
            fence.time = String.valueOf(System.currentTimeMillis());
            backend.state.fences.put(sn, fence);
        }
    }

    private State.Fence storedFence(String sn) {
        synchronized (backend.state) {
            return backend.state.fences.get(sn);
        }
    }

    /** Where the car shows: its tracker's last report, corrected for the map. */
    private LatLng car(String sn) {
        // Converts the vehicle's last tracker point with GpsCorrect.transform, so the expected car
        // position is compared in the same corrected coordinates the map markers use.
        State.Point last = backend.state.lastPoint(backend.state.vehicleBySn(sn));
        return GpsCorrect.transform(last.lat, last.lng);
    }

    /** Opens the screen as the app does with this vehicle chosen (null: none), until its answers are shown. */
    private void open(final String sn) {
        // SnID is stored before setup so the screen reads the chosen vehicle when it starts.
        SpUtils.putString("SnID", sn);
        controller = Robolectric.buildActivity(FenceSettingActivity.class).setup();
        activity = controller.get();
        map = ((MapView) activity.findViewById(R.id.safe_map)).getMap();
        // Readiness means the map has loaded and a marker sits at ME. With a vehicle, the radius
        // field must also be non-empty and a marker must sit at the car. The wait lasts up to 10
        // s.
        AppTestSupport.idleUntil(() -> map.isLoaded() && markerAt(ME) != null
                && (sn == null || radius().getText().length() > 0 && markerAt(car(sn)) != null), 10000);
        AppTestSupport.idleFor(400); // the saved fence is drawn 300 ms after its answer
    }

    private EditText radius() {
        return (EditText) activity.findViewById(R.id.weilan);
    }

    private SwitchButton alarmSwitch() {
        return (SwitchButton) activity.findViewById(R.id.setfencing);
    }

    private String alarmText() {
        return ((TextView) activity.findViewById(R.id.policestate)).getText().toString();
    }

    /**
     * Two positions count as equal when both coordinates differ by less than 1e-9 degrees, which
     * tolerates double rounding but no real offset.
     */
    private static boolean same(LatLng a, LatLng b) {
        return Math.abs(a.latitude - b.latitude) < 1e-9 && Math.abs(a.longitude - b.longitude) < 1e-9;
    }

    private Marker markerAt(LatLng position) {
        for (Marker marker : map.getMarkers()) {
            if (same(marker.getPosition(), position)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Requires exactly one circle, with this centre and exactly this radius, plus a marker at the
     * centre.
     */
    private void assertCircle(LatLng centre, double radius) {
        List<Circle> circles = map.getCircles();
        assertEquals(1, circles.size());
        assertTrue(same(centre, circles.get(0).getCenter()));
        assertEquals(radius, circles.get(0).getRadius(), 0);
        assertNotNull(markerAt(centre));
    }

    private void assertCamera(LatLng target, float zoom) {
        CameraPosition camera = map.getCameraPosition();
        assertTrue(camera.target + " is not " + target, same(target, camera.target));
        // Zoom must match within 1e-4.
        assertEquals(zoom, camera.zoom, 1e-4);
    }

    /** Types the radius, presses set and confirms; returns the toast that follows. */
    private String set(String typed) {
        radius().setText(typed);
        // Resetting first means that waiting for a count above zero catches only the toast from
        // this set.
        ShadowToast.reset();
        activity.findViewById(R.id.setFen_Bt).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog appears even for input that is then refused; the toast shown after
        // confirming carries the outcome.
        assertEquals("确定要设置围栏?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> ShadowToast.shownToastCount() > 0, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles 100 ms so the work posted by the click runs before the test asserts.
        AppTestSupport.idleFor(100);
    }

    @Test
    public void showsTheSavedFenceTheCarAndMeOnceTheMapHasLoaded() {
        LatLng centre = new LatLng(39.1523, 117.2871);
        saveFence(SN1, centre, 800, 1);
        open(SN1);

        // A stored isweilan of 1 loads with the switch unchecked;
        // theAlarmSwitchChangesItsTextAndTheValueSentNext shows that 0 loads it checked.
        assertEquals("800", radius().getText().toString());
        assertFalse(alarmSwitch().isChecked());
        assertEquals("超出围栏报警关闭", alarmText());
        assertCircle(centre, 800);
        assertNotNull(markerAt(car(SN1)));
        assertNotNull(markerAt(ME));
        // Zoom 14.8 is the level the zoom table test expects for radii up to 1000 m.
        assertCamera(centre, 14.8f);
    }

    @Test
    public void aLongPressPlacesTheCentreAndSetStoresTheFence() {
        saveFence(SN2, null, 0, 0);
        open(SN2);
        LatLng centre = new LatLng(39.0911, 117.2105);

        radius().setText("1500");
        // The long press uses the radius typed just before, draws the circle and becomes the
        // centre that set sends.
        map.longClickMap(centre);
        assertCircle(centre, 1500);

        assertEquals("围栏设置成功", set("1500"));
        State.Fence stored = storedFence(SN2);
        assertEquals(centre.latitude, stored.lat, 0);
        assertEquals(centre.longitude, stored.lng, 0);
        assertEquals(1500, stored.distance);
        // The switch was never touched, and the fence set through it is stored with isweilan 0.
        assertEquals(0, stored.isweilan);
        // After a successful set the no-fence hint is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.fence_msg).getVisibility());

        // A radius of 100 is refused, and the stored fence keeps 1500.
        assertEquals("请输入小于20公里大于200米的围栏范围!", set("100"));
        assertEquals(1500, storedFence(SN2).distance);
    }

    @Test
    public void theAlarmSwitchChangesItsTextAndTheValueSentNext() {
        saveFence(SN2, new LatLng(39.0870, 117.2040), 600, 0);
        open(SN2);
        // Stored isweilan 0 loads as checked. Each click flips the switch, and the next set sends
        // the value that matches: 1 when unchecked, 0 when checked.
        assertTrue(alarmSwitch().isChecked());
        assertEquals("超出围栏报警开启", alarmText());

        alarmSwitch().performClick();
        // Idles 500 ms before reading the text that the switch change produced.
        AppTestSupport.idleFor(500);
        assertEquals("超出围栏报警关闭", alarmText());
        assertEquals("围栏设置成功", set("600"));
        assertEquals(1, storedFence(SN2).isweilan);

        alarmSwitch().performClick();
        AppTestSupport.idleFor(500);
        assertEquals("超出围栏报警开启", alarmText());
        assertEquals("围栏设置成功", set("600"));
        assertEquals(0, storedFence(SN2).isweilan);
    }

    @Test
    public void theVehicleButtonCentresOnTheFenceAndTheLocationButtonOnMe() {
        LatLng centre = new LatLng(39.1444, 117.2666);
        saveFence(SN1, centre, 5000, 0);
        open(SN1);

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(ELSEWHERE, 5));
        click(R.id.fence_vehicle_location);
        // A 5000 m radius gives zoom 12.5, the band that the zoom table test shows starting at
        // 3001 m.
        assertCamera(centre, 12.5f);
        assertCircle(centre, 5000);

        click(R.id.fence_location);
        // The locate button centres on the simulated fix at zoom 13.5.
        assertCamera(ME, 13.5f);
    }

    @Test
    public void withoutAFenceTheVehicleButtonCentresOnTheCar() {
        saveFence(SN2, null, 0, 0);
        open(SN2);
        // With no fence no circle is drawn, and the hint asks for a long press.
        assertTrue(map.getCircles().isEmpty());
        assertEquals("您的爱车还没有设置安全围栏，请长按地图设置",
                ((TextView) activity.findViewById(R.id.fence_msg)).getText().toString());

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(ELSEWHERE, 5));
        click(R.id.fence_vehicle_location);
        // Only the camera target is checked here, not the zoom.
        assertTrue(same(car(SN2), map.getCameraPosition().target));
    }

    @Test
    public void withoutABoundVehicleNothingIsAskedAndTheVehicleButtonCentresOnMe() {
        ShadowToast.reset();
        // With no vehicle, open only waits for the map and the marker at ME.
        open(null);
        assertEquals("请先绑定车辆", ShadowToast.getTextOfLatestToast());
        TextView hint = (TextView) activity.findViewById(R.id.fence_msg);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("请先切换或者绑定车辆", hint.getText().toString());

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(ELSEWHERE, 5));
        click(R.id.fence_vehicle_location);
        // With no vehicle, the vehicle button falls back to the phone's fix at zoom 13.5, as the
        // locate button does.
        assertCamera(ME, 13.5f);

        radius().setText("500");
        map.longClickMap(new LatLng(39.1, 117.2));
        // Even with a radius and a centre, set is refused with the same bind-first toast shown on
        // opening.
        assertEquals("请先绑定车辆", set("500"));
    }

    @Test
    public void setRefusesARadiusOutside200To20000AndAMissingCentreOrRadius() {
        saveFence(SN2, null, 0, 0);
        open(SN2);

        // Without a long press there is no centre, so set is refused for that reason before the
        // radius is judged.
        assertEquals("请长按地图设置围栏中心点", set("1000"));
        radius().setText("");
        ShadowToast.reset();
        map.longClickMap(new LatLng(39.08, 117.20));
        // A long press with an empty radius shows this toast and draws no circle.
        assertEquals("请设置围栏半径", ShadowToast.getTextOfLatestToast());
        assertTrue(map.getCircles().isEmpty());

        // Empty, 199 and 20001 are refused with the range message and nothing is stored. 200 and
        // 20000 are accepted, so both ends of the range are allowed.
        assertEquals("请输入小于20公里大于200米的围栏范围!", set(""));
        assertEquals("请输入小于20公里大于200米的围栏范围!", set("199"));
        assertEquals("请输入小于20公里大于200米的围栏范围!", set("20001"));
        assertNull(storedFence(SN2));
        assertEquals("围栏设置成功", set("200"));
        assertEquals(200, storedFence(SN2).distance);
        assertEquals("围栏设置成功", set("20000"));
        assertEquals(20000, storedFence(SN2).distance);
    }

    @Test
    public void theCameraZoomKeepsTheWholeCircleInView() {
        saveFence(SN2, null, 0, 0);
        open(SN2);
        LatLng centre = new LatLng(39.09, 117.21);
        // Radius and expected zoom pairs at each band edge: up to 1000 m gives 14.8, 1001 to 3000
        // gives 13.8, 3001 gives 12.5, 5001 gives 11.7, and 10001 and 20000 give 10.5. Each long
        // press recentres the camera on the centre.
        String[] radii = {"1000", "1001", "3000", "3001", "5001", "10001", "20000"};
        float[] zooms = {14.8f, 13.8f, 13.8f, 12.5f, 11.7f, 10.5f, 10.5f};
        for (int i = 0; i < radii.length; i++) {
            radius().setText(radii[i]);
            map.longClickMap(centre);
            assertCamera(centre, zooms[i]);
        }
    }

    @Test
    public void afterASetTheVehicleButtonShowsTheNewFenceAndAReopenedScreenLoadsIt() {
        // Starts from a 3000 m fence with isweilan 0, which loads as checked. The fence is
        // replaced by a 400 m one and the switch is flipped.
        saveFence(SN1, new LatLng(39.1500, 117.2800), 3000, 0);
        open(SN1);
        LatLng centre = new LatLng(39.1611, 117.2922);
        radius().setText("400");
        map.longClickMap(centre);
        alarmSwitch().performClick();
        AppTestSupport.idleFor(500);
        assertEquals("围栏设置成功", set("400"));

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(ELSEWHERE, 5));
        click(R.id.fence_vehicle_location);
        // 400 m is in the lowest band, so the vehicle button zooms to 14.8.
        assertCamera(centre, 14.8f);
        assertCircle(centre, 400);

        // Closes the first screen before open replaces controller, so tearDown only has to close
        // the second one.
        controller.pause().stop().destroy();
        open(SN1);
        assertEquals("400", radius().getText().toString());
        // The flipped switch was saved as isweilan 1, so the reopened screen loads it unchecked.
        assertFalse(alarmSwitch().isChecked());
        assertCircle(centre, 400);
    }
}
