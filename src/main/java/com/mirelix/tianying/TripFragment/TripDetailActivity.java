/*
 * Screen with two tabs, each filled by a fragment, plus a title bar whose back button closes the
 * screen. onCreate inflates the two custom tab indicator views, finds the TabHost and builds the
 * tabs. initView binds the title-bar views and initData sets the title, so initView has to run
 * before initData, which writes to head.
 */
package com.mirelix.tianying.TripFragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.R;

public class TripDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout back;
	private TextView head;
	private ImageView headImg;
	private TabHost tripDetailTab;
	private static boolean setMyTab = false;
	private View tabRadar, tabChart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabRadar = LayoutInflater.from(this).inflate(R.layout.tab_trip_detail_radar, null);
		tabChart = LayoutInflater.from(this).inflate(R.layout.tab_trip_detail_chart, null);
		// Looked up after super.onCreate, so the layout holding the TabHost must be set by then,
		// or findViewById returns null.
		tripDetailTab = (TabHost) findViewById(R.id.trip_detail_tab_host);
		tripDetailTab.setup();
		setTab();
	}
	
	@Override
	protected void initData() {
		head.setText("行程分析");
	}
	
	@Override
	protected void initView() {
		back = (LinearLayout) bindView(R.id.back_layout);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		head = (TextView) bindView(R.id.head_tx);
		headImg = (ImageView) bindView(R.id.head_logo);
		headImg.setVisibility(View.GONE);
	}
	
	@Override
	protected int getId() {
		return R.layout.activity_trip_detail;
	}
	
	/**
	 * tripDetailTab.setup() in onCreate must come before these addTab calls. Each tab's content is
	 * a container id, and one transaction then puts the radar and chart fragments into those two
	 * containers, so switching tabs only changes which container is visible.
	 */
	private void setTab() {
		TabHost.TabSpec trip_radar = tripDetailTab.newTabSpec("radar");
		trip_radar.setContent(R.id.fragment_trip_detail_radar);
		trip_radar.setIndicator(tabRadar);
		tripDetailTab.addTab(trip_radar);
		TabHost.TabSpec trip_chart = tripDetailTab.newTabSpec("chart");
		trip_chart.setContent(R.id.fragment_trip_detail_chart);
		trip_chart.setIndicator(tabChart);
		tripDetailTab.addTab(trip_chart);
		// Tab 0, the radar tab, is shown first.
		tripDetailTab.setCurrentTab(0);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragment_trip_detail_radar, new TripDetailRadarFragment());
		ft.replace(R.id.fragment_trip_detail_chart, new TripDetailChartFragment());
		ft.commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_layout:
				this.finish();
				break;
		}
	}
}
