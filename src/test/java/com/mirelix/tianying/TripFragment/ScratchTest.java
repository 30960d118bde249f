package com.mirelix.tianying.TripFragment;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.view.View;

import com.mirelix.tianying.AppTestSupport;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void scratch() {
        AppTestSupport.backend();
        SpUtils.putString("DeviceID", "SITA0001");
        com.mirelix.tianying.LinkTestSupport.phoneWithBluetooth();
        com.mirelix.tianying.MainActivity a = com.mirelix.tianying.LinkTestSupport.startMain().get();
        a.findViewById(R.id.trip).performClick();
        AppTestSupport.idleFor(100);
        TextView mileage = a.findViewById(R.id.data_mileage);
        AppTestSupport.idleUntil(() -> !"0".equals(mileage.getText().toString()), 10000);
        AppTestSupport.idleFor(500);
        for (int id : new int[]{R.id.data_mileage, R.id.all_accompany, R.id.mileage_txt, R.id.time_min_txt, R.id.time_sec_txt, R.id.speed_txt, R.id.max_data_msg, R.id.mid_data_msg, R.id.current_date}) {
            System.out.println("VIEW " + a.getResources().getResourceEntryName(id) + " = " + ((TextView) a.findViewById(id)).getText());
        }
        LRecyclerView list = a.findViewById(R.id.drive_data_list);
        a.findViewById(R.id.trip_tab_history).performClick();
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0, 10000);
        AppTestSupport.idleFor(500);
        System.out.println("ROWS " + list.getAdapter().getItemCount() + " children " + list.getChildCount() + " h " + list.getHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("ROW " + ((TextView) list.getChildAt(i).findViewById(R.id.trip_row_date)).getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.trip_row_distance)).getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.trip_row_duration)).getText());
        }
        System.out.println("EMPTY " + a.findViewById(R.id.no_msg_layout).getVisibility());
        list.getChildAt(0).performClick();
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        TripMapActivity map = Robolectric.buildActivity(TripMapActivity.class, intent).setup().get();
        com.amap.api.maps.MapView mv = map.findViewById(R.id.base_map_view);
        AppTestSupport.idleUntil(() -> mv.getMap().getPolylines().size() > 0, 10000);
        for (int id : new int[]{R.id.total_mileage_txt, R.id.average_speed_txt, R.id.max_speed_txt, R.id.total_time_txt, R.id.head_tx}) {
            System.out.println("VIEW " + a.getResources().getResourceEntryName(id) + " = " + ((TextView) map.findViewById(id)).getText());
        }
        System.out.println("POLY " + mv.getMap().getPolylines().get(0).getPoints().size() + " markers " + mv.getMap().getMarkers().size());
        map.findViewById(R.id.trip_more).performClick();
        intent = org.robolectric.Shadows.shadowOf(map).getNextStartedActivity();
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class, intent).setup().get();
        AppTestSupport.idleFor(200);
        View radar = detail.findViewById(R.id.radarView);
        lecho.lib.hellocharts.view.PieChartView pie = detail.findViewById(R.id.pie_chart);
        lecho.lib.hellocharts.view.LineChartView chart = detail.findViewById(R.id.chart);
        System.out.println("DETAIL radar " + radar.isShown() + " " + radar.getWidth() + "x" + radar.getHeight() + " pie " + pie.isShown() + pie.getPieChartData().getValues().size() + " chart " + chart.isShown());
        android.widget.TabHost host = detail.findViewById(R.id.trip_detail_tab_host);
        System.out.println("TABS " + host.getTabWidget().getChildCount() + " tabcount " + host.getTabWidget().getTabCount() + " cur " + host.getCurrentTab() + " chartvis " + detail.findViewById(R.id.fragment_trip_detail_chart).getVisibility()+ " radarvis " + detail.findViewById(R.id.fragment_trip_detail_radar).getVisibility());
        host.setCurrentTab(1);
        AppTestSupport.idleFor(200);
        System.out.println("DETAIL2 radar " + radar.isShown() + " chart " + chart.isShown() + " " + chart.getWidth() + " lines " + chart.getLineChartData().getLines().size());
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(bm);
        radar.draw(c);
        System.out.println("CANVAS " + org.robolectric.Shadows.shadowOf(c).getTextHistoryCount() + " " + org.robolectric.Shadows.shadowOf(c).getPathPaintHistoryCount());
    }
}
