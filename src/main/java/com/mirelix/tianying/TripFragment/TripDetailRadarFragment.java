/*
 * Shows fixed sample trip figures as a five-axis radar chart and a three-slice pie chart.
 * ButterKnife fills the view fields from the inflated layout, and both init methods write to those
 * views, so binding must happen before either runs.
 */
package com.mirelix.tianying.TripFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelix.tianying.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import rorbin.q.radarview.RadarData;
import rorbin.q.radarview.RadarView;

public class TripDetailRadarFragment extends Fragment {
	
	@BindView(R.id.radarView)
	RadarView mRadarView;
	@BindView(R.id.pie_chart)
	PieChartView pieChartView;
	@BindView(R.id.scroll_layout)
	ScrollView scrollView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trip_detail_radar, container, false);
		ButterKnife.bind(this, view);
		initRadar();
		initPieChart();
		return view;
	}
	
	private void initRadar() {
		List<Float> dataSet = new ArrayList<>();
		// The five values, the five value labels and the five vertex names are matched by index,
		// so all three lists must keep the same order. In order they are water temperature, fuel
		// use, mileage, time and speed, which is what the Chinese vertex names say.
		Collections.addAll(dataSet, 3.2f, 4.7f, 9f, 7f, 5.6f);
		RadarData data = new RadarData(dataSet);
		List<String> dataText = new ArrayList<>();
		Collections.addAll(dataText, "3.2℃", "4.7L", "9.0km", "7.0m", "5.6km/h");
		data.setValueText(dataText);
		data.setVauleTextColor(getResources().getColor(R.color.black));
		data.setValueTextEnable(true);
		data.setColor(getResources().getColor(R.color.layer_06));
		mRadarView.addData(data);
		List<String> items = new ArrayList<>();
		Collections.addAll(items, "水温", "油耗", "里程", "时间", "速度");
		mRadarView.setVertexText(items);
		List<Integer> colors = new ArrayList<>();
		// One colour for each of the radar view's layers, from layer_01 to layer_05.
		Collections.addAll(colors, getResources().getColor(R.color.layer_01),
				getResources().getColor(R.color.layer_02), getResources().getColor(R.color.layer_03),
				getResources().getColor(R.color.layer_04), getResources().getColor(R.color.layer_05));
		mRadarView.setLayerColor(colors);
	}
	
	private void initPieChart() {
		List<SliceValue> values = new ArrayList<>();
		// Slices are drawn in proportion to their values: 18, 8 and 2 out of a total of 28 give
		// about 64%, 29% and 7% of the circle.
		values.add(new SliceValue(18, getResources().getColor(R.color.pie_chart_04)));
		values.add(new SliceValue(8, getResources().getColor(R.color.pie_chart_05)));
		values.add(new SliceValue(2, getResources().getColor(R.color.pie_chart_01)));
		PieChartData pieChartData = new PieChartData(values);
		pieChartView.setPieChartData(pieChartData);
		// A ratio of 1 lets the pie fill the whole view.
		pieChartView.setCircleFillRatio(1f);
	}
	
}
