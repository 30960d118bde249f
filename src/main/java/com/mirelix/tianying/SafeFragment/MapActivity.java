/*
 * Repair-store map screen. onCreate binds the views after BaseActivity has set the layout, starts
 * the MapView and sets the listeners. Every resume asks for one location fix, and each successful
 * fix moves my marker, recenters the camera and requests nearby stores, whose markers replace the
 * previous set. The vehicle's last position is fetched once at creation and gets its own marker.
 * Store markers carry their RepireStoreBackBean, so a tap fills the store panel and sets the store
 * that the call and navigation buttons use.
 */
package com.mirelix.tianying.SafeFragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.Base.ToastUtils;
import com.mirelix.tianying.R;
import com.mirelix.tianying.TripFragment.GpsCorrect;
import com.mirelix.tianying.http.RestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近维修点: the map with my position, the vehicle's and the repair stores within
 * STORE_KILOMETER of me. Tapping a store fills the store panel, from which the store can be called
 * or navigated to. The store list is nearest first, as the server sends it.
 */
public class MapActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, AMap.OnMarkerClickListener {

    @BindView(R.id.map_view)
    MapView mapViwe;
    @BindView(R.id.satellite)
    ImageView satellite;
    @BindView(R.id.weixiu_location)
    ImageView weixiuLocation;
    @BindView(R.id.store_msg)
    LinearLayout storeMsgLoyout;
    @BindView(R.id.back_layout)
    LinearLayout backLayout;
    @BindView(R.id.head_logo)
    ImageView headLogo;
    @BindView(R.id.head_tx)
    TextView headTx;
    @BindView(R.id.driver_location)
    ImageView driverLocation;
    @BindView(R.id.store_phone)
    TextView storePhone;
    @BindView(R.id.store_address)
    TextView storeAddress;
    @BindView(R.id.store_name)
    TextView storeName;
    @BindView(R.id.to_daohang)
    LinearLayout toDao;
    @BindView(R.id.call_store)
    LinearLayout callStore;
    @BindView(R.id.vehicle_location)
    ImageView vehicleLocarion;
    @BindView(R.id.controd_layout)
    LinearLayout controlLayout;

    /**
     * Sent as the distance of every store request.
     */
    private static final int STORE_KILOMETER = 10;
    private AMap aMap;
    private AMapLocationClient locationClient;
    /**
     * Null until the first successful fix; before that the driver button does nothing.
     */
    private LatLng myLatLng;
    /**
     * Null until the vehicle's position arrives, and stays null if it never does.
     */
    private LatLng vehicleLatLng;
    private Marker myMarker;
    private Marker vehicleMarker;
    /**
     * Markers of the stores now shown, kept so the next result can remove them.
     */
    private List<Marker> storeMarkers = new ArrayList<>();
    /**
     * Starts empty so the store button can test isEmpty before any result has arrived.
     */
    private List<RepireStoreBackBean> stores = new ArrayList<>();
    // The store the panel shows.
    private RepireStoreBackBean selectStore;

    public static void JumpToMapActivity(Context context) {
        Intent intent = new Intent(context, MapActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to follow super.onCreate, which sets the layout through getId; before that
        // the annotated fields would find no views.
        ButterKnife.bind(this);
        // The MapView needs onCreate with the saved state before getMap is called.
        mapViwe.onCreate(savedInstanceState);
        aMap = mapViwe.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Set before any marker exists, so every store tap reaches onMarkerClick.
        aMap.setOnMarkerClickListener(this);
        setView();
        initLocation();
        showVehicle();
    }

    /**
     * Left empty because BaseActivity calls it before ButterKnife.bind has run, while the fields
     * are still null.
     */
    @Override
    protected void initView() {}

    @Override
    protected void initData() {}

    @Override
    protected int getId() {
        return R.layout.activity_repair_map;
    }

    private void setView() {
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);
        headLogo.setVisibility(View.GONE);
        headTx.setText(R.string.repair_map_title);
        satellite.setOnClickListener(this);
        weixiuLocation.setOnClickListener(this);
        driverLocation.setOnClickListener(this);
        vehicleLocarion.setOnClickListener(this);
        callStore.setOnClickListener(this);
        toDao.setOnClickListener(this);
    }

    /**
     * One fix each time the screen is resumed; each fix asks for the stores around it.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once mode delivers a single fix per startLocation call, and onResume makes that call.
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapViwe.onResume();
        // Asking again on each resume refreshes my position and the store list whenever the screen
        // comes back.
        locationClient.startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapViwe.onPause();
        // Stops a fix still pending, so none arrives while the screen is paused.
        locationClient.stopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapViwe.onDestroy();
        // Releases the location client as the screen goes away.
        locationClient.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapViwe.onSaveInstanceState(outState);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A failed fix holds no position.
        if (aMapLocation.getErrorCode() != 0) {
            return;
        }
        myLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        // Removing the old marker keeps a single position marker on the map across repeated fixes.
        if (myMarker != null) {
            myMarker.remove();
        }
        myMarker = addMarker(myLatLng, R.mipmap.person_icon);
        // The camera follows each fix, so coming back to the screen recenters it on me.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 13));
        findStores();
    }

    private void findStores() {
        RepireStoreRequest request = new RepireStoreRequest();
        // The saved SnID, or null when none has been saved.
        request.sn = SpUtils.getString("SnID", null);
        request.sncpy = 1;
        request.lat = myLatLng.latitude;
        request.lng = myLatLng.longitude;
        request.distance = STORE_KILOMETER;
        RestUtils.findRepire(request, new RestUtils.FindRepireBack() {
            @Override
            public void getStoreListener(List<RepireStoreBackBean> reBackBeanList) {
                // A null or empty result keeps the markers already shown and only shows a toast.
                if (reBackBeanList == null || reBackBeanList.isEmpty()) {
                    ToastUtils.showShort(R.string.repair_no_store);
                    return;
                }
                showStores(reBackBeanList);
            }
        });
    }

    private void showStores(List<RepireStoreBackBean> list) {
        // Old store markers are removed first, so repeated searches do not pile up duplicates.
        for (Marker marker : storeMarkers) {
            marker.remove();
        }
        storeMarkers.clear();
        // Kept in the order received, for the store button's fallback to the first entry.
        stores = list;
        for (RepireStoreBackBean store : list) {
            Marker marker = addMarker(new LatLng(store.getLat(), store.getLng()), R.mipmap.repair_store_marker);
            marker.setTitle(store.getName());
            // The attached bean is how onMarkerClick tells store markers from my marker and the
            // vehicle's, which carry none.
            marker.setObject(store);
            storeMarkers.add(marker);
        }
    }

    /**
     * The vehicle's last position from its tracker, corrected for the map like the other vehicle
     * positions; 0,0 means it has none.
     */
    private void showVehicle() {
        RestUtils.getSinalPower(new RestUtils.signalPowerBack() {
            @Override
            public void signalPowerBack(SignalPowerBackBean s) {
                // A null reply or a 0,0 position draws nothing and leaves vehicleLatLng as it was.
                if (s == null || (s.getLat() == 0 && s.getLng() == 0)) {
                    return;
                }
                vehicleLatLng = GpsCorrect.transform(s.getLat(), s.getLng());
                // Replacing the old marker keeps a single vehicle marker on the map.
                if (vehicleMarker != null) {
                    vehicleMarker.remove();
                }
                vehicleMarker = addMarker(vehicleLatLng, R.mipmap.vehicle_location);
            }
        });
    }

    private Marker addMarker(LatLng latLng, int icon) {
        // Markers cannot be dragged, and each icon comes from a resource id.
        return aMap.addMarker(new MarkerOptions()
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(icon))
                .position(latLng));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only store markers carry a RepireStoreBackBean. Returning true marks the tap as handled;
        // false, for my marker or the vehicle's, leaves it to the map's default handling.
        if (marker.getObject() instanceof RepireStoreBackBean) {
            showStore((RepireStoreBackBean) marker.getObject());
            return true;
        }
        return false;
    }

    private void showStore(RepireStoreBackBean store) {
        // Kept for the call, navigation and store-location buttons.
        selectStore = store;
        storeName.setText(store.getName());
        storeAddress.setText(store.getAddress());
        storePhone.setText(store.getPhone());
        storeMsgLoyout.setVisibility(View.VISIBLE);
    }

    private void moveTo(LatLng latLng) {
        // A position not yet known is ignored, so the driver and vehicle buttons do nothing until
        // their data arrives.
        if (latLng != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.satellite:
                // Switches between satellite and normal, then marks the button selected while
                // satellite is on.
                if (aMap.getMapType() == AMap.MAP_TYPE_SATELLITE) {
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                } else {
                    aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                }
                satellite.setSelected(aMap.getMapType() == AMap.MAP_TYPE_SATELLITE);
                break;
            case R.id.weixiu_location:
                // Before a store is tapped, the nearest one.
                if (selectStore != null) {
                    moveTo(new LatLng(selectStore.getLat(), selectStore.getLng()));
                } else if (!stores.isEmpty()) {
                    moveTo(new LatLng(stores.get(0).getLat(), stores.get(0).getLng()));
                }
                break;
            case R.id.driver_location:
                moveTo(myLatLng);
                break;
            case R.id.vehicle_location:
                moveTo(vehicleLatLng);
                break;
            case R.id.call_store:
                // ACTION_DIAL opens the dialer with the number filled in; the user still presses
                // dial.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + selectStore.getPhone())));
                break;
            case R.id.to_daohang:
                // Builds a geo URI with the name encoded. For example, a store at 30.5, 114.3
                // named "Store A" gives geo:30.5,114.3?q=30.5,114.3(Store%20A), which an installed
                // map app can open.
                String point = selectStore.getLat() + "," + selectStore.getLng();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(selectStore.getName()) + ")"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showShort(R.string.repair_no_map_app);
                }
                break;
            default:
                break;
        }
    }
}
