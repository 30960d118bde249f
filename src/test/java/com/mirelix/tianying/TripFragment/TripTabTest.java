/*
 * Tests the trip tab of MainActivity against the shared Backend, whose state the tests fill in
 * directly: vehicle adds a vehicle record, and ride adds a trip of evenly spaced points heading
 * due north. openTripTab saves the device id, starts MainActivity and clicks the trip tab;
 * openHistory goes on from there to the history list. start records each controller, so tearDown
 * can destroy them all. Most waits use idleUntil on a visible result, because answers arrive from
 * the backend rather than on a fixed schedule. Dates are built from local midnight, so each ride
 * falls on the intended calendar day.
 */
package com.mirelix.tianying.TripFragment;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.mirelix.tianying.AppTestSupport;
import com.mirelix.tianying.Base.DateUtils;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.LinkTestSupport;
import com.mirelix.tianying.MainActivity;
import com.mirelix.tianying.MineFragment.GetVehicleTrip;
import com.mirelix.tianying.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import de.greenrobot.event.EventBus;
import standin.backend.Backend;
import standin.backend.State;

import static com.mirelix.tianying.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trip tab: daily figures, trip history, and a trip's map, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TripTabTest {
    /**
     * The counter is static and atomic, so trips added by different tests never share an id.
     */
    private static final AtomicLong TRIP_IDS = new AtomicLong(9000000);
    private static final long MINUTE = 60000;
    private final Backend backend = AppTestSupport.backend();
    /**
     * start inserts at the front, so index 0 is the latest controller and tearDown destroys them
     * in reverse order of starting.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() {
        LinkTestSupport.phoneWithBluetooth();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void dailyFiguresAndTheCentredBarsDate() {
        State.Vehicle v = vehicle("TRIPDAY1");
        ride(v, day(-3) + 10 * 60 * MINUTE, 10, MINUTE);      // 1111.9 m
        ride(v, day(-1) + 10 * 60 * MINUTE, 50, MINUTE);      // 5559.7 m
        ride(v, day(0) + MINUTE, 20, 61500);                  // 2223.9 m in 1230 s
        openTripTab("TRIPDAY1");
        idleUntil(() -> text(R.id.max_data_msg).length() > 0, 10000);
        AppTestSupport.idleFor(200);
        // The three rides added together: 1111.9 + 5559.7 + 2223.9 = 8895.5 m, shown as 8.9 km.
        assertEquals("8.9", text(R.id.data_mileage));
        assertEquals("4", text(R.id.all_accompany));
        // Today's ride: 2223.9 m becomes 2.2; 20 steps of 61.5 s make 1230 s, or 20 min 30 s;
        // 2223.9 m / 1230 s = 1.808 m/s = 6.51 km/h, shown as 6.5.
        assertEquals("2.2", text(R.id.mileage_txt));
        assertEquals("20", text(R.id.time_min_txt));
        assertEquals("30", text(R.id.time_sec_txt));
        assertEquals("6.5", text(R.id.speed_txt));
        // The highest day is the 5559.7 m ride, labelled 5km.
        assertEquals("5km", text(R.id.max_data_msg));
        assertEquals("2km", text(R.id.mid_data_msg));
        // The bar centred after loading is yesterday's.
        assertEquals(date(-1), text(R.id.current_date));

        RecyclerView chart = main.findViewById(R.id.chart_recycler);
        // Scrolling left by three bar widths moves the centre three days back, from date(-1) to
        // date(-4).
        chart.scrollBy(-3 * chart.getChildAt(0).getWidth(), 0);
        AppTestSupport.idleFor(200);
        assertEquals(date(-4), text(R.id.current_date));
    }

    @Test
    public void aRideUnderAMinuteAloneShowsSecondsAndEmptyBars() {
        // A single 45 s step covers 111.19 m: that is 0 min 45 s, and the top bar label rounds
        // down to 0km.
        ride(vehicle("TRIPDAY2"), day(0) + MINUTE, 1, 45000);
        openTripTab("TRIPDAY2");
        idleUntil(() -> text(R.id.max_data_msg).length() > 0, 10000);
        assertEquals("0", text(R.id.time_min_txt));
        assertEquals("45", text(R.id.time_sec_txt));
        assertEquals("0km", text(R.id.max_data_msg));
        assertEquals("1", text(R.id.all_accompany));
    }

    @Test
    public void historyPagesByFiveNewestFirstWithRefreshAndLoadMore() {
        // Trips are appended, so the newest is the last element and belongs on row 0.
        List<State.Trip> trips = backend.state.vehicles.get("SITA0001").trips;
        RecyclerView list = openHistory("SITA0001");
        idleUntil(() -> list.getAdapter().getItemCount() == 5, 10000);
        AppTestSupport.idleFor(100);
        assertRow(list, 0, trips.get(trips.size() - 1));
        assertRow(list, 4, trips.get(trips.size() - 5));

        // Dragging upward, from 300 to 20, loads the next page; dragging downward, from 20 to 300,
        // refreshes back to the first five.
        drag(list, 300, 20);
        idleUntil(() -> list.getAdapter().getItemCount() == 10, 10000);
        drag(list, 20, 300);
        idleUntil(() -> list.getAdapter().getItemCount() == 5, 10000);
        // The refresh starts paging again: the next page is the second, not the third.
        drag(list, 300, 20);
        idleUntil(() -> list.getAdapter().getItemCount() == 10, 10000);
        // Scrolling makes the sixth row get a view holder that assertRow can read.
        list.scrollToPosition(5);
        AppTestSupport.idleFor(100);
        assertRow(list, 5, trips.get(trips.size() - 6));
    }

    @Test
    public void noTripsOrUnknownVehicleShowEmptyLayoutAndSwitchingVehicleReloads() {
        vehicle("TRIPNONE");
        RecyclerView list = openHistory("TRIPNONE");
        View empty = main.findViewById(R.id.no_msg_layout);
        long answered = System.currentTimeMillis() + 1500;
        // An empty result raises no event, so the test lets 1.5 s of wall time pass before
        // checking.
        idleUntil(() -> System.currentTimeMillis() > answered, 5000);
        assertTrue(empty.isShown());

        switchVehicle("SITA0002");
        idleUntil(() -> list.getAdapter().getItemCount() == 5, 10000);
        assertEquals(View.GONE, empty.getVisibility());
        List<State.Trip> trips = backend.state.vehicles.get("SITA0002").trips;
        AppTestSupport.idleFor(100);
        assertRow(list, 0, trips.get(trips.size() - 1));

        switchVehicle("NOSUCH01");
        // An unknown vehicle also has to empty the list that the previous vehicle had filled.
        idleUntil(empty::isShown, 10000);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingATripShowsItsFiguresAndDrawsItsTrack() {
        State.Vehicle v = vehicle("TRIPMAP1");
        // 111 steps of 111.19 m make 12342.6 m, shown as 12.3; 111 × 30 s = 3330 s = 55.5 min,
        // shown as 55; 12.3426 km / 0.925 h = 13.3 km/h, shown as 13; the top speed is the single
        // point at 31.
        ride(v, day(-2) + 9 * 60 * MINUTE, 111, 30000);       // 12342.6 m in 55.5 min
        RecyclerView list = openHistory("TRIPMAP1");
        idleUntil(() -> list.getChildCount() == 1, 10000);
        list.getChildAt(0).performClick();
        TripMapActivity map = start(Robolectric.buildActivity(TripMapActivity.class,
                shadowOf(main).getNextStartedActivity()));
        assertEquals("12.3", text(map.findViewById(R.id.total_mileage_txt)));
        assertEquals("13", text(map.findViewById(R.id.average_speed_txt)));
        assertEquals("31", text(map.findViewById(R.id.max_speed_txt)));
        assertEquals("55", text(map.findViewById(R.id.total_time_txt)));

        AMap aMap = ((MapView) map.findViewById(R.id.base_map_view)).getMap();
        idleUntil(() -> !aMap.getPolylines().isEmpty(), 10000);
        List<LatLng> track = aMap.getPolylines().get(0).getPoints();
        // ride adds steps + 1 points, so index 111 is the last of the 112.
        State.Point first = v.trips.get(0).points.get(0), last = v.trips.get(0).points.get(111);
        assertEquals(112, track.size());
        // The track is compared with GpsCorrect.transform of the raw point, so the map is expected
        // to draw converted coordinates.
        assertEquals(GpsCorrect.transform(first.lat, first.lng).latitude, track.get(0).latitude, 1e-9);
        assertEquals(2, aMap.getMarkers().size());
        // Marker 1 is expected at the last point, after conversion.
        assertEquals(GpsCorrect.transform(last.lat, last.lng).longitude,
                aMap.getMarkers().get(1).getPosition().longitude, 1e-9);
    }

    private void openTripTab(String deviceId) {
        SpUtils.putString("DeviceID", deviceId);
        main = start(Robolectric.buildActivity(MainActivity.class));
        main.findViewById(R.id.trip).performClick();
        AppTestSupport.idleFor(100);
    }

    private RecyclerView openHistory(String deviceId) {
        openTripTab(deviceId);
        main.findViewById(R.id.trip_tab_history).performClick();
        AppTestSupport.idleFor(100);
        return main.findViewById(R.id.drive_data_list);
    }

    /** What the vehicle list does on choosing a vehicle: save it, and announce it. */
    private void switchVehicle(String deviceId) {
        SpUtils.putString("DeviceID", deviceId);
        EventBus.getDefault().post(new GetVehicleTrip());
    }

    private <T extends android.app.Activity> T start(ActivityController<T> controller) {
        // setup() takes the activity through create, start and resume, and returns the same
        // controller.
        started.add(0, controller.setup());
        AppTestSupport.idleFor(100);
        return controller.get();
    }

    private State.Vehicle vehicle(String id) {
        State.Vehicle v = new State.Vehicle();
        // The chained assignment gives all three ids the same value.
        v.controllerId = v.snId = v.gpsId = id;
        v.password = "0000";
        synchronized (backend.state) {
            backend.state.vehicles.put(id, v);
        }
        return v;
    }

    /** A ride due north, steps of 0.001 degrees (111.19 m) stepMillis apart; 31 km/h once, else 20. */
    private void ride(State.Vehicle v, long start, int steps, long stepMillis) {
        State.Trip trip = new State.Trip();
        trip.id = TRIP_IDS.incrementAndGet();
        // The loop bound is inclusive, so a ride has steps + 1 points, with the time spanning
        // steps × stepMillis.
        for (int i = 0; i <= steps; i++) {
            State.Point p = new State.Point();
            p.time = start + i * stepMillis;
            p.lat = 39.1 + i * 0.001;
            p.lng = 117.2;
            // steps / 2 uses integer division, so for 111 steps the 31 km/h point is index 55.
            p.speed = i == steps / 2 ? 31 : 20;
            trip.points.add(p);
        }
        synchronized (backend.state) {
            v.trips.add(trip);
        }
    }

    /** Local midnight, days from today. */
    private static long day(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The time fields are cleared before adding days, and adding to DATE rolls over month and
        // year ends.
        c.add(Calendar.DATE, days);
        return c.getTimeInMillis();
    }

    private static String date(int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day(days));
        // Calendar months count from zero, hence the + 1; no part is zero-padded.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    private String text(int id) {
        return text(main.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void assertRow(RecyclerView list, int position, State.Trip trip) {
        // The row must already have a view, which is why callers scroll and idle before calling
        // this.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(DateUtils.formatDate(trip.points.get(0).time, DateUtils.DATETIME_FORMAT),
                text(row.findViewById(R.id.trip_row_date)));
        // Only the km suffix of the distance is checked.
        assertTrue(text(row.findViewById(R.id.trip_row_distance)).endsWith("km"));
    }

    /** A finger drawn slowly over the view from fromY to toY. */
    private static void drag(View view, float fromY, float toY) {
        // All events share down time t and are spaced 100 ms apart over 1.1 s; ten moves split the
        // distance evenly, so 300 to 20 moves in steps of 28 px.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, toY, 0));
        // The 500 ms idle lets the refresh or load that the gesture started get going.
        AppTestSupport.idleFor(500);
    }
}
