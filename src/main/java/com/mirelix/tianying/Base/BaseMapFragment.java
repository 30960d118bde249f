/*
 * Fragment holding an AMap view that draws a trip. When a list of track points arrives on the
 * default EventBus, it converts each point with GpsCorrect, clears the map, then draws the line
 * with start and end markers. Lifecycle calls are passed on to the MapView, and the fragment stays
 * on the bus from view creation until the view is destroyed.
 */
package com.mirelix.tianying.Base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.mirelix.tianying.R;
import com.mirelix.tianying.TripFragment.GpsCorrect;
import com.mirelix.tianying.TripFragment.TripPointBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Map that draws the track posted on EventBus as the list of a trip's points (WGS-84, corrected
 * for the map): a line with a start and an end mark.
 */
public class BaseMapFragment extends Fragment {
    private MapView mapView;
    private AMap aMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_map, container, false);
        mapView = (MapView) view.findViewById(R.id.base_map_view);
        // The MapView needs onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        EventBus.getDefault().register(this);
        return view;
    }

    public void onEventMainThread(List<TripPointBean.PointsBean> points) {
        // An empty list leaves the map as it is, and also keeps get(0) below from failing.
        if (points.isEmpty()) {
            return;
        }
        List<LatLng> track = new ArrayList<>();
        for (TripPointBean.PointsBean point : points) {
            track.add(GpsCorrect.transform(point.getLat(), point.getLng()));
        }
        // Clearing first makes each posted track replace the previous drawing instead of adding to
        // it.
        aMap.clear();
        aMap.addPolyline(new PolylineOptions().addAll(track).width(10).color(Color.BLUE));
        aMap.addMarker(new MarkerOptions().position(track.get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.trip_start)));
        // With three points the end marker goes on track.get(2); with a single point the start and
        // end markers sit on the same spot.
        aMap.addMarker(new MarkerOptions().position(track.get(track.size() - 1))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.trip_end)));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(track.get(0), 15));
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register in onCreateView, so events stop reaching a fragment that
        // has no view.
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
    }
}
