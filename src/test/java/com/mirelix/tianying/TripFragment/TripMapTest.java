/*
 * Opens a trip's map screen the way a trip list would, by calling TripMapActivity.jumpTripActivity
 * from a plain activity and then building the real activity from the intent that was started. The
 * map field keeps that controller for tearDown. One test goes on from the map to the analysis
 * screen and reads its radar, pie and line charts. The other points the map at a track file the
 * backend cannot serve, and checks that no track is drawn while the figures passed in the intent
 * still show.
 */
package com.mirelix.tianying.TripFragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.mirelix.tianying.AppTestSupport;
import com.mirelix.tianying.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;
import rorbin.q.radarview.RadarView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A trip's map screen and its analysis screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TripMapTest {
    /**
     * Track file names are appended to this base; the tests use 100001.json and 1.json.
     */
    private static final String FILES = "http://api-server.example:8080/qjiang/v1/machine/routefile/";
    private ActivityController<TripMapActivity> map;

    @After
    public void tearDown() {
        // map is always set, because every test goes through openTrip.
        map.pause().stop().destroy();
    }

    @Test
    public void tripDetailsShowRadarPieAndLineChartTabs() {
        // Called only for its effect; the returned Backend is not needed here.
        AppTestSupport.backend();
        TripMapActivity trip = openTrip(FILES + "100001.json", 100001);
        trip.findViewById(R.id.trip_more).performClick();
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class,
                shadowOf(trip).getNextStartedActivity()).setup().get();
        AppTestSupport.idleFor(100);
        assertEquals("行程分析", ((TextView) detail.findViewById(R.id.head_tx)).getText().toString());

        RadarView radar = detail.findViewById(R.id.radarView);
        // Drawing into a bitmap canvas of the radar's laid-out size lets ShadowCanvas record each
        // text the radar draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(radar.getWidth(), radar.getHeight(), Bitmap.Config.ARGB_8888));
        radar.draw(canvas);
        List<String> drawn = new ArrayList<>();
        ShadowCanvas shadow = shadowOf(canvas);
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            drawn.add(shadow.getDrawnTextEvent(i).text);
        }
        // The drawn list goes into the failure message, so a failing run shows what was actually
        // drawn.
        assertTrue(drawn.toString(), drawn.contains("里程") && drawn.contains("9.0km"));
        assertEquals(3, ((PieChartView) detail.findViewById(R.id.pie_chart)).getPieChartData().getValues().size());

        TabHost tabs = detail.findViewById(R.id.trip_detail_tab_host);
        // Selecting by the tag "chart" should land on the second tab, index 1.
        tabs.setCurrentTabByTag("chart");
        assertEquals(1, tabs.getCurrentTab());
        LineChartView chart = detail.findViewById(R.id.chart);
        assertEquals(2, chart.getLineChartData().getLines().size());
        // A positive width shows that the chart was laid out in the tab that is now visible.
        assertTrue(chart.getWidth() > 0);
    }

    @Test
    public void aTrackFileThatCannotBeHadDrawsNoTrackButTheFiguresShow() {
        AppTestSupport.backend();
        TripMapActivity trip = openTrip(FILES + "1.json", 1);
        AMap aMap = ((MapView) trip.findViewById(R.id.base_map_view)).getMap();
        // No event marks the failed download, so the test lets 1.5 s of wall time pass.
        long answered = System.currentTimeMillis() + 1500;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > answered, 5000);
        assertTrue(aMap.getPolylines().isEmpty());
        // The mileage comes from the intent's figures, since the file could not be loaded.
        assertEquals("5.0", ((TextView) trip.findViewById(R.id.total_mileage_txt)).getText().toString());
    }

    private TripMapActivity openTrip(String file, long id) {
        Activity list = Robolectric.setupActivity(Activity.class);
        // The numbers after the file and id are the trip figures the map shows; both tests pass
        // the same ones.
        TripMapActivity.jumpTripActivity(list, file, id, 12, 0, 600000, 5000, 20);
        map = Robolectric.buildActivity(TripMapActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        AppTestSupport.idleFor(100);
        return map.get();
    }
}
