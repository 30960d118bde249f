/*
 * Shows one trip's summary figures over a map and loads the trip's recorded track. Callers go
 * through jumpTripActivity, which stores the trip values in static fields before starting the
 * activity. initData writes them into the text views and starts a download of the track file. The
 * activity is registered on the default EventBus from onCreate to onDestroy. onEventMainThread
 * takes a String event as a file path, parses that file into a TripPointBean with Gson and posts
 * its point list to other subscribers.
 */
package com.mirelix.tianying.TripFragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.Base.BaseMapFragment;
import com.mirelix.tianying.Base.FileUtils;
import com.mirelix.tianying.R;
import com.mirelix.tianying.http.RestClient;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class TripMapActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout back;
	private TextView allTrip;
	private TextView speed, maxspeed;
	private TextView totalTime;
	private static int maxSpeed;
	private BaseMapFragment baseMapFragment;
	private TripPointBean bean;
	private TextView tripMore;
	private ProgressDialog dialog;
	private TextView head;
	private ImageView headImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}
	
	private static String fileUri;
	private static String track;
	private static long starTime, endTime;
	private static int speedT;
	private static double distanceD;
	
	/**
	 * The values travel in static fields, not Intent extras, so every instance shares them and a
	 * later call overwrites them for any screen still open. initData treats trip as metres and
	 * start and end as milliseconds.
	 */
	public static void jumpTripActivity(Context context, String fileId, long id, int speed, long start, long end, double trip, int maxs) {
		Intent intent = new Intent(context, TripMapActivity.class);
		fileUri = fileId;
		track = String.valueOf(id);
		starTime = start;
		endTime = end;
		speedT = speed;
		distanceD = trip;
		maxSpeed = maxs;
		context.startActivity(intent);
	}
	
	@Override
	protected void initData() {
		String distanceText = String.valueOf(distanceD / 1000);
		// Cuts the kilometre text to at most four characters without rounding: 12345 m gives
		// "12.345", shown as "12.3", and 800 m gives "0.8", which is kept whole.
		allTrip.setText(distanceText.substring(0, Math.min(4, distanceText.length())));
		speed.setText(String.valueOf(speedT));
		maxspeed.setText("" + String.valueOf(maxSpeed));
		// Elapsed minutes, rounded down: 5,430,000 ms / 1000 / 60 = 90.
		totalTime.setText(String.valueOf((endTime - starTime) / 1000 / 60));
		head.setText("行程详情");
		beginsetData();
	}
	
	
	@Override
	protected void initView() {
		allTrip = (TextView) bindView(R.id.total_mileage_txt);
		speed = (TextView) bindView(R.id.average_speed_txt);
		totalTime = (TextView) bindView(R.id.total_time_txt);
		back = (LinearLayout) bindView(R.id.back_layout);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		maxspeed = (TextView) bindView(R.id.max_speed_txt);
		head = (TextView) bindView(R.id.head_tx);
		headImg = (ImageView) bindView(R.id.head_logo);
		headImg.setVisibility(View.GONE);
		tripMore = (TextView) bindView(R.id.trip_more);
		tripMore.setOnClickListener(this);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The map fragment is added into trip_map the first time; if the field already holds one,
		// that fragment is shown and no second one is added.
		if (baseMapFragment == null) {
			baseMapFragment = new BaseMapFragment();
			transaction.add(R.id.trip_map, baseMapFragment);
		} else {
			transaction.show(baseMapFragment);
		}
		transaction.commit();
	}
	
	@Override
	protected int getId() {
		return R.layout.activity_trip_map;
	}
	
	private void beginsetData() {
		FileUtils.DownloadFileAsync downloadFileAsync = new FileUtils.DownloadFileAsync();
		// fileUri and track are passed, in that order, as the download's two parameters.
		downloadFileAsync.execute(fileUri, track);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(String path) {
		bean = new TripPointBean();
		// doReadFile never returns null; an unreadable file gives an empty string. The file is
		// read a second time for parsing. Gson gives null for empty text, and then no track is
		// posted.
		if(doReadFile(path) != null) {
			bean = RestClient.getGson().fromJson(doReadFile(path), TripPointBean.class);
		}
		if (bean != null) {
			// Only the points list is posted, so subscribers for that list type get the track;
			// this String handler does not receive it.
			EventBus.getDefault().post(bean.getPoints());
		}
	}
	
	private String doReadFile(String path) {
		File file = new File(path);
		// sb is created before any file access, so the method returns an empty string for a
		// missing path or a directory. If an exception occurs, it returns whatever lines were read
		// before it.
		StringBuilder sb = null;
		try {
			String encoding = "UTF-8";
			sb = new StringBuilder();
			if (file.isFile() && file.exists()) {
				InputStreamReader read = new InputStreamReader(new FileInputStream(file), encoding);// 考虑到编码格式
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTxt = null;
				while ((lineTxt = bufferedReader.readLine()) != null) {
					// Lines are joined without separators; for JSON this only removes the line
					// breaks between tokens.
					sb.append(lineTxt);
				}
				read.close();
			}
		} catch (Exception e) {
		}
		return sb.toString();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_layout:
				this.finish();
				break;
			case R.id.trip_more:
				// Opens the analysis screen with no extras; that screen shows its own fixed sample
				// data.
				Intent intent = new Intent(this, TripDetailActivity.class);
				startActivity(intent);
				break;
		}
	}
}
