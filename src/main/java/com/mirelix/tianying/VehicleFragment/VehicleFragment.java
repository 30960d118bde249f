/*
 * Shows a map screen for one vehicle and sends it control commands over a Bluetooth binder. A
 * self-reposting runnable polls the car's position every 5 seconds through RestUtils, draws it as
 * a marker, looks up its address and centers the map there, while an AMap location client tracks
 * the phone's own position every 15 seconds as a fallback. EventBus events deliver the binder, the
 * latest vehicle state code, disconnections and message text. The state code is kept in the static
 * nowVehicleState, which the start and removal buttons read to pick which command to write. The
 * map view follows the fragment's lifecycle, the location client runs from resume to pause, and
 * the polling loop runs from start or show until hide or view destruction.
 */
package com.mirelix.tianying.VehicleFragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyTrafficStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mirelix.tianying.Base.BaseValue;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.Base.ToastUtils;
import com.mirelix.tianying.Event.BleMessageEvent;
import com.mirelix.tianying.Event.DisConnectionEvent;
import com.mirelix.tianying.MainActivity;
import com.mirelix.tianying.MineFragment.BindVehicleActivity;
import com.mirelix.tianying.MineFragment.GetVehicleTrip;
import com.mirelix.tianying.NewBlueTooth.BLueService;
import com.mirelix.tianying.NewBlueTooth.VehicleStateEvent;
import com.mirelix.tianying.R;
import com.mirelix.tianying.TripFragment.GpsCorrect;
import com.mirelix.tianying.http.Constants;
import com.mirelix.tianying.http.model.CarLocation;
import com.mirelix.tianying.utils.RestUtils;
import com.mirelix.tianying.view.ThumbnailView;
import com.thunderrise.animations.ShakeAnimation;

import de.greenrobot.event.EventBus;

public class VehicleFragment extends Fragment implements AMapLocationListener, AMap.InfoWindowAdapter, View.OnClickListener, View.OnTouchListener, MainActivity.BleConnectSuccess {

    /**
     * Tag for the Log calls below, including the one in the polling runnable.
     */
    private String TAG = VehicleFragment.class.getSimpleName();
    /**
     * The matching fragment callbacks pass their lifecycle calls on to this map view (onCreate,
     * onResume, onPause, onSaveInstanceState, onDestroy). aMap is the controller taken from it
     * once in initMap and set to null in onDestroy.
     */
    private MapView mapView;
    private AMap aMap;
    /**
     * Root view inflated in onCreateView; initView looks up the round buttons and the address text
     * inside it.
     */
    private View view;
    /**
     * Status banner bound by ButterKnife. updateCarLocation shows, hides and enables it, and
     * tapping it either recenters on the car marker or shakes.
     */
    @BindView(R.id.no_location_msg)
    TextView noLocationMsg;
    /**
     * Address line under the map. The reverse-geocode callback fills it, or it gets a not-found
     * text when only the phone's position is known.
     */
    private TextView vehicleMsg;
    /**
     * 圆形设防按钮布局
     */
    private ThumbnailView vehicleRemoval, vehicleRing, vehicleStart;
    /**
     * 定位
     */
    private AMapLocationClient mapLocationClient;
    private AMapLocationClientOption mapLocationClientOption;

    /**
     * 地图 marker
     */
    private Marker myMarker, vehicleMarker;
    /**
     * Last phone position from onLocationChanged. It stays null until the first accepted fix, and
     * every fallback path checks it before use.
     */
    private LatLng myLatLngs;
    /**
     * Request code passed with the location permission request in applyPermission.
     */
    final int REQ_LOCATION = 18;
    /**
     * 绑定blue
     */
    private BLueService.BlueBinder myBinder;
    /**
     * Time in milliseconds of the last start-button press that was let through; 0 lets the next
     * press through at once. Example: a press accepted at 10000 and another at 11500 give a gap of
     * 1500, which is not over 2000, so the second is ignored.
     */
    private long ClickTime = 0;
    /**
     * Set to false when the user centers the map on their own position.
     */
    private boolean isShowCarLoaction = true;
    /**
     * Guard so the polling runnable is posted at most once. startTime only posts while it is
     * false, and stopTime only removes while it is true.
     */
    private boolean isStartLocation = false;
    /**
     * Last vehicle state code stored by the VehicleStateEvent handler. It is static, so all
     * instances share it and it outlives this fragment. A GetVehicleTrip event resets it to null.
     * After that the start button sends nothing and the removal button asks for the state.
     */
    private static String nowVehicleState;
    /**
     * Static handler that runs the polling runnable; stopTime removes the runnable from it.
     */
    private static Handler handler = new Handler();
    /**
     * Background layout that aniRunnable clears when the press animation ends.
     */
    @BindView(R.id.vehicle_state_bg)
    RelativeLayout vehicleStateBg;
    /**
     * Ring image that statRotation spins while the start button is held.
     */
    @BindView(R.id.vehicle_red_bg)
    ImageView vehicleRedBg;
    /**
     * Current rotation animator. It is replaced on each press and cancelled in stopRotation.
     */
    ObjectAnimator animator;
    /**
     * This view and notifyMsg show the write and notify text carried by BleMessageEvent.
     */
    @BindView(R.id.write_msg)
    TextView writeMsg;
    /**
     * Bluetooth status icon. The events and callbacks below switch it between the connected and
     * disconnected images.
     */
    @BindView(R.id.ble_state)
    ImageView bleState;
    @BindView(R.id.notify_msg)
    TextView notifyMsg;
    /**
     * Battery icon that showvoltage picks from the stored voltage; it is reset to the empty image
     * on disconnection.
     */
    @BindView(R.id.voltage_img)
    ImageView voltageImg;
    @BindView(R.id.voltage_txt)
    TextView voltageTxt;

    /**
     * Polling loop. Each run requests the car position and then schedules itself again 5000 ms
     * later on the same handler, so it repeats until stopTime removes it. The first run happens as
     * soon as startTime posts it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateCarLocation();
            handler.postDelayed(this, 5000);
            Log.e(TAG, "-----------更新车辆位置-----------");
        }
    };

    /**
     * Starts the loop only when it is not already running. Repeated calls from onStart,
     * onHiddenChanged and the GetVehicleTrip event therefore never stack extra copies that would
     * poll faster.
     */
    private void startTime() {
        if (!isStartLocation) {
            handler.post(runnable);
            isStartLocation = true;
        }
    }

    /**
     * Removes the pending run of the loop and clears the guard, so a later startTime can post it
     * again.
     */
    private void stopTime() {
        if (isStartLocation) {
            handler.removeCallbacks(runnable);
            isStartLocation = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A loop still pending from before is removed, so the restarted one runs alone.
        stopTime();
        // The loop only starts while the fragment is attached to its activity.
        if (isAdded())
            startTime();
    }

    /**
     * Builds the view and the map. The map view must receive onCreate with the saved state before
     * initMap calls getMap.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root.
        view = inflater.inflate(R.layout.activity_vehicle, null);
        // Fills the annotated views and wires the click handlers for no_location_msg, my_find_bt
        // and no_bind_layout_txt.
        ButterKnife.bind(this, view);
        mapView = (MapView) view.findViewById(R.id.my_map);
        mapView.onCreate(savedInstanceState);
        initMap();
        // Registration is guarded because the view can be created again while the fragment lives.
        // EventBus throws on a second register of the same subscriber, and onDestroy unregisters
        // once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initData, because initData attaches listeners to the buttons
        // that initView looks up.
        initView();
        initData();
        // The request goes through the host activity, so its permission result arrives there with
        // code REQ_LOCATION.
        applyPermission();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //根据hidden属性判断Fragment是否显示。
        if (hidden) {
            // While hidden, no position requests run.
            stopTime();
        } else {
            // When shown again, polling resumes. With a live link and binder, a 0D04 status
            // request is also written so the buttons can reflect the current state.
            startTime();
            //获取车辆最新状态
            if (BaseValue.BtIsConnection)
                if (myBinder != null)
                    myBinder.CommunicationWrite("00000000000018180D04" + SpUtils.getString("ConnectionPass", null) + "0100000D0A");
        }
        // Clearing the click time lets the start button work immediately after the fragment
        // becomes visible again.
        ClickTime = 0;
    }

    public void applyPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,}, REQ_LOCATION);
    }

    /**
     * aMap is fetched and configured only the first time. The info window adapter is set on every
     * call, so each marker's window comes from getInfoWindow.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        aMap.setInfoWindowAdapter(this);
    }

    private void setUpMap() {
        UiSettings mUiSettings = aMap.getUiSettings();
        // Zoom buttons are hidden and map panning by gesture is allowed.
        mUiSettings.setZoomControlsEnabled(false);
        // logo 放在右下角
        mUiSettings.setLogoPosition(2);
        mUiSettings.setScrollGesturesEnabled(true);
        // 自定义交通路况面板样式
        MyTrafficStyle myTrafficStyle = new MyTrafficStyle();
        myTrafficStyle.setSeriousCongestedColor(0xff92000a);
        myTrafficStyle.setCongestedColor(0xffea0312);
        myTrafficStyle.setSlowColor(0xffff7508);
        myTrafficStyle.setSmoothColor(0xff00a209);
        aMap.setTrafficEnabled(false);// 不显示实时交通状况
    }

    private void initView() {
        vehicleStart = (ThumbnailView) view.findViewById(R.id.vehicle_start_bt);
        vehicleRemoval = (ThumbnailView) view.findViewById(R.id.vehicle_removal);
        vehicleRing = (ThumbnailView) view.findViewById(R.id.vehicle_ring);
        vehicleMsg = (TextView) view.findViewById(R.id.location_msg);

        // The button images start from the Constants flags; later VehicleStateEvent codes
        // overwrite them.
        getStartBtState();
        getRemovalBtState();

    }


    /**
     * When a car marker is drawn, the tap recenters on it. When there is none (never drawn, or set
     * to null after a zero or failed position), the banner shakes as feedback.
     */
    @OnClick(R.id.no_location_msg)
    void onClickNoLocationMsg() {
        if (vehicleMarker != null) {
            moveCamera(vehicleMarker.getPosition());
        } else {
            ShakeAnimation.create().with(noLocationMsg).setDuration(1000).setRepeatMode(ValueAnimator.RESTART).setRepeatCount(1).start();
        }
    }

    /**
     * Does nothing until the first location fix arrives. After that it draws or moves the phone
     * marker and centers on it; the next poll that finds the car moves the camera back to it.
     */
    @OnClick(R.id.my_find_bt)
    void onClickMyLocation() {
        if (myLatLngs != null) {
            isShowCarLoaction = false;
            drawMyMarker(myLatLngs);
            moveCamera(myLatLngs);
        }
    }

    /**
     * 开始定位
     */
    public void activate() {
        // A client is created only when none exists, so repeated onResume calls never start a
        // second one. deactivate sets the field back to null, so the next resume builds a fresh
        // client.
        if (mapLocationClient == null) {
            mapLocationClient = new AMapLocationClient(getActivity());
            mapLocationClientOption = new AMapLocationClientOption();
            // 设置定位监听
            mapLocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位间隔：15秒
            mapLocationClientOption.setInterval(15000);
            // 返回地址信息
            mapLocationClientOption.setNeedAddress(true);
            // 设置定位参数
            mapLocationClient.setLocationOption(mapLocationClientOption);
            // 启动定位
            mapLocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    public void deactivate() {
        // Stops updates and releases the client. The field is cleared even when it was already
        // null.
        if (mapLocationClient != null) {
            mapLocationClient.stopLocation();
            mapLocationClient.onDestroy();
        }
        mapLocationClient = null;
    }

    /**
     * 获取启动按钮状态
     */
    private void getStartBtState() {
        // Chooses the start button image from Constants.isStart. If the link is already up it also
        // shows the connected icon; otherwise the icon is not changed here.
        if (Constants.isStart) {
            //车辆为启动状态，切换为熄火按钮
            vehicleStart.setImageResource(R.mipmap.vehicle_end);
        } else {
            vehicleStart.setImageResource(R.mipmap.vehicle_start);
        }

        if (BaseValue.BtIsConnection) {
            bleState.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ble_connect));
        }
    }

    /**
     * 获取拆防按钮状态
     */
    private void getRemovalBtState() {
        // Chooses the removal button image from Constants.isRemoval.
        if (Constants.isRemoval) {
            //车辆为拆防状态，切换成设防状态
            vehicleRemoval.setImageResource(R.mipmap.removal);
        } else {
            vehicleRemoval.setImageResource(R.mipmap.removal_stlect);
        }
    }

    /**
     * Handles the three round buttons. Each Bluetooth command is a hex string: a fixed prefix
     * ending in 0D01, 0D02, 0D03 or 0D04, then the stored ConnectionPass, then a suffix whose
     * first two characters (01 or 00) are the only part that varies.
     */
    @Override
    public void onClick(View v) {
        //蓝牙是否连接
        if (!BaseValue.BtIsConnection)
            bleState.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ble_dis));
        // Dispatch by view id. Only the three ids registered in initData reach here, and the
        // disconnected icon above is refreshed on any tap before the button is identified.
        switch (v.getId()) {
            case R.id.vehicle_start_bt:
                long nowTime = System.currentTimeMillis();
                // Presses are ignored for 2000 ms after the last one that passed; onHiddenChanged
                // resets ClickTime to 0. Like the removal button, it needs the link and the binder.
                if (nowTime - ClickTime > 2000 && BaseValue.BtIsConnection && myBinder != null) {
                    // The time is recorded before the state is checked, so even a press that ends
                    // up sending nothing starts the 2000 ms wait.
                    ClickTime = nowTime;
                    // index stays -1 for any state code not listed, and the second switch has no
                    // case for -1, so an unknown state sends nothing.
                    int index = -1;
                    if (VehicleFragment.nowVehicleState != null) {
                        // Example: state 18180A0402 gives index 1 and writes 0D01 with flag 01,
                        // while 18180A0101 gives index 3 and writes 0D01 with flag 00.
                        switch (VehicleFragment.nowVehicleState) {
                            case "18180A0100":
                                index = 4;
                                break;
                            case "18180A0101":
                                index = 3;
                                break;
                            case "18180A0200":
                                index = 6;
                                break;
                            case "18180A0201":
                                index = 5;
                                break;
                            case "18180A0401":
                                index = 0;
                                break;
                            case "18180A0402":
                                index = 1;
                                break;
                            case "18180A0403":
                                index = 2;
                                break;
                        }
                        // Cases 0 and 5 ("18180A0401" and "18180A0201") refuse with a toast. Every
                        // other case writes a 0D01 command whose flag is 01 or 00.
                        switch (index) {
                            case 0:
                                ToastUtils.show("请先撤防", 500);
                                break;
                            case 1:
                                myBinder.CommunicationWrite("00000000000018180D01" + SpUtils.getString("ConnectionPass", null) + "0100000D0A");
                                break;
                            case 2:
                                myBinder.CommunicationWrite("00000000000018180D01" + SpUtils.getString("ConnectionPass", null) + "0000000D0A");
                                break;
                            case 3:
                                myBinder.CommunicationWrite("00000000000018180D01" + SpUtils.getString("ConnectionPass", null) + "0000000D0A");
                                break;
                            case 4:
                                myBinder.CommunicationWrite("00000000000018180D01" + SpUtils.getString("ConnectionPass", null) + "0100000D0A");
                                break;
                            case 5:
                                ToastUtils.show("请先撤防", 500);
                                break;
                            case 6:
                                myBinder.CommunicationWrite("00000000000018180D01" + SpUtils.getString("ConnectionPass", null) + "0100000D0A");
                                break;
                        }
                    }

                }
                break;
            case R.id.vehicle_removal:
                //蓝牙是否连接
                if (BaseValue.BtIsConnection && myBinder != null) {
                    //确认车辆状态，根据状态入相应指令
                    if (VehicleFragment.nowVehicleState != null) {
                        // Unlike the start button, presses here are not rate limited. Unlisted
                        // codes leave index at -1 and nothing is sent. Example: 18180A0401 maps to
                        // 0 and writes 0D02 with flag 00, while 18180A0402 maps to 2 and writes it
                        // with flag 01.
                        int index = -1;
                        switch (VehicleFragment.nowVehicleState) {
                            case "18180A0100":
                                index = 6;
                                break;
                            case "18180A0101":
                                index = 5;
                                break;
                            case "18180A0200":
                                index = 4;
                                break;
                            case "18180A0201":
                                index = 3;
                                break;
                            case "18180A0401":
                                index = 0;
                                break;
                            case "18180A0402":
                                index = 2;
                                break;
                            case "18180A0403":
                                index = 1;
                                break;
                        }
                        // Cases 1 and 5 ("18180A0403" and "18180A0101") refuse with a toast asking
                        // to power off first. The other cases send 0D02 with flag 00 or 01.
                        switch (index) {
                            case 0:
                                myBinder.CommunicationWrite("00000000000018180D02" + SpUtils.getString("ConnectionPass", null) + "0000000D0A");
                                break;
                            case 1:
                                ToastUtils.show("请先关机",500);
                                break;
                            case 2:
                                myBinder.CommunicationWrite("00000000000018180D02" + SpUtils.getString("ConnectionPass", null) + "0100000D0A");
                                break;
                            case 3:
                                myBinder.CommunicationWrite("00000000000018180D02" + SpUtils.getString("ConnectionPass", null) + "0000000D0A");
                                break;
                            case 4:
                                myBinder.CommunicationWrite("00000000000018180D02" + SpUtils.getString("ConnectionPass", null) + "0100000D0A");
                                break;
                            case 5:
                                ToastUtils.show("请先关机",500);
                                break;
                            case 6:
                                myBinder.CommunicationWrite("00000000000018180D02" + SpUtils.getString("ConnectionPass", null) + "0100000D0A");
                                break;
                        }
                    } else {
                        // With no state known yet, a toast says the status is being fetched and a
                        // 0D04 status request is written. Once a VehicleStateEvent stores a state,
                        // the next press can pick a command.
                        ToastUtils.show("获取车辆状态", 1000);
                        if (myBinder != null)
                            myBinder.CommunicationWrite("00000000000018180D04" + SpUtils.getString("ConnectionPass", null) + "0100000D0A");
                    }
                }
                break;
            // With a link, writes a 0D03 command when the binder is known. Without a link, it
            // falls back to sendLongMSg(5), which needs a stored VehicleGPS id.
            case R.id.vehicle_ring:
                //蓝牙是否连接
                if (BaseValue.BtIsConnection) {
                    //寻车
                    if (myBinder != null)
                        myBinder.CommunicationWrite("00000000000018180D03" + SpUtils.getString("ConnectionPass", null) + "0100000D0A");
                } else {
                    //无BLE发送寻车短信
                    sendLongMSg(5);
                }
                break;
        }
    }

    /**
     * 设置车辆位置 Marker
     */
    private void showMarkerLocation(LatLng latLng) {
        // A null position is ignored. Otherwise the camera jumps to zoom 18 with no bearing or
        // tilt, the same view that moveCamera builds.
        if (latLng != null) {
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    latLng, 18, 0, 0)));
        }
    }

    /**
     * The start button gets both a click and a touch listener. onTouch returns false, so the click
     * still reaches onClick after the animation starts.
     */
    private void initData() {
        vehicleRemoval.setOnClickListener(this);
        vehicleRing.setOnClickListener(this);
        vehicleStart.setOnClickListener(this);
        vehicleStart.setOnTouchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The location client runs only while the fragment is resumed: it is started here and
        // stopped in onPause.
        if (mapView != null) {
            mapView.onResume();
            activate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
            deactivate();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state in the same bundle.
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
            // Dropping aMap makes moveCamera and drawMyMarker, which check it for null, do nothing
            // afterwards.
            aMap = null;
        }
        // onPause has normally cleared the client already through deactivate; this releases one
        // that is still held.
        if (null != mapLocationClient) {
            mapLocationClient.onDestroy();
        }
        // Matches the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 车辆位置 marker
     */
    private void drawVehicleMarker(LatLng latlng) {
        // Replacing an existing car marker clears the whole map, and that also removes the phone
        // marker. drawMyMarker later finds that marker not visible and rebuilds it. The first car
        // marker is added without clearing.
        if (vehicleMarker != null) {
            vehicleMarker.remove();
            if (aMap != null)
                aMap.clear();
        }
        Bitmap locationMe = BitmapFactory.decodeResource(getResources(), R.mipmap.vehiclemarker);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(locationMe);
        vehicleMarker = aMap.addMarker(new MarkerOptions().draggable(false).icon(icon).position(latlng).setFlat(true));
        // Shows the window built by getInfoWindow above the car.
        vehicleMarker.showInfoWindow();
    }

    /* *
    * 连接成功后拿到binder 进行通信
    * */
    public void onEventMainThread(BLueService.BlueBinder event) {
        // EventBus calls this on the main thread when a binder is posted. The binder is kept for
        // all later writes. With the link up, a 0D04 status request is sent at once so the buttons
        // get a state.
        myBinder = event;
        if (BaseValue.BtIsConnection) {
            if (myBinder != null)
                myBinder.CommunicationWrite("00000000000018180D04" + SpUtils.getString("ConnectionPass", null) + "0100000D0A");
        }
    }

    /**
     * Called by the polling loop every 5 seconds. Without a stored SnID it shows the set-up prompt
     * and makes no request. Otherwise it asks RestUtils for the position, and the callback picks
     * one of three outcomes: a usable position, zero coordinates, or no result.
     */
    private void updateCarLocation() {
        String snId = SpUtils.getString("SnID", null);
        if (snId == null) {
            noLocationMsg.setVisibility(View.VISIBLE);
            noLocationMsg.setEnabled(true);
            noLocationMsg.setText("亲爱的天鹰车主，您还未设置当前车辆，点我去设置");
        } else {
            // With a vehicle set, the banner is disabled and the callback below decides whether it
            // is shown.
            noLocationMsg.setEnabled(false);

            RestUtils.updateCarLocation(snId, new RestUtils.UpdateCarLocationCallback() {
                @Override
                public void updateCarLocationCallback(CarLocation carLocation) {

                    /*--不为空并且经纬度不为空--*/
                    if (carLocation != null) {
                        // Both coordinates must be non-zero; a position with either one at 0.0
                        // counts as unknown.
                        if (carLocation.lat != 0.0 && carLocation.lng != 0.0) {
                            noLocationMsg.setText("车辆定位中...");
                            noLocationMsg.setVisibility(View.GONE);
                            /*--更新整个页面位置--*/
                            LatLng carLatlng = GpsCorrect.transform(carLocation.lat, carLocation.lng);
                            drawVehicleMarker(GpsCorrect.transform(carLocation.lat, carLocation.lng));
                            // The address lookup is asynchronous, so the address text updates
                            // after the marker has been placed.
                            getLocationMsg(carLatlng);
                            /*--更新地图的 position 为 车辆位置--*/
                            if (carLatlng != null) {
                                moveCamera(carLatlng);
                            }
                        } else {
                            // Zero coordinates: the banner is shown and the map falls back to the
                            // phone's position when one is known. vehicleMarker becomes null, so a
                            // banner tap then shakes instead of recentering.
                            noLocationMsg.setText("车辆定位中...");
                            noLocationMsg.setVisibility(View.VISIBLE);
                            /*--更新地图的 position 为 我的位置--*/
                            if (myLatLngs != null) {
                                drawMyMarker(myLatLngs);
                                moveCamera(myLatLngs);
                                vehicleMsg.setText("未查询到车辆位置");
                            }
                            vehicleMarker = null;
                        }
                    } else {
                        // No result at all: the map is cleared first, then the phone marker is
                        // redrawn; drawMyMarker rebuilds it because the clear left it not visible.
                        noLocationMsg.setText("车辆定位中...");
                        noLocationMsg.setVisibility(View.VISIBLE);
                        /*--请求失败时更新地图的 position 为 我的位置--*/
                        if (aMap != null)
                            aMap.clear();
                        if (myLatLngs != null) {
                            drawMyMarker(myLatLngs);
                            moveCamera(myLatLngs);
                            vehicleMsg.setText("未查询到车辆位置");
                        }
                        vehicleMarker = null;
                    }
                }
            });
        }
    }

    /**
     * 根据经纬度获取地址
     */
    private void getLocationMsg(final LatLng latLng) {
        // Looks up a formatted address for the point with radius 10 in AMAP coordinate mode. Only
        // a success code updates vehicleMsg; any other code leaves the previous text.
        GeocodeSearch geocodeSearch = new GeocodeSearch(getActivity());
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10, GeocodeSearch.AMAP);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                if (i == AMapException.CODE_AMAP_SUCCESS) {
                    vehicleMsg.setText("车辆位置: " + regeocodeResult.getRegeocodeAddress().getFormatAddress());
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Maps the voltage to one of six battery images in 1-volt steps from 35 upward: below 35 shows
     * power_zero, and 39 or more shows power_five. Example: 36.5 is at least 36 and below 37, so
     * power_two is shown.
     */
    private void showvoltage(double voltage) {
        if (voltage < 35) {
            voltageImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.power_zero));
        } else if (voltage >= 35 && voltage < 36) {
            voltageImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.power_one));
        } else if (voltage >= 36 && voltage < 37) {
            voltageImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.power_two));
        } else if (voltage >= 37 && voltage < 38) {
            voltageImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.power_three));
        } else if (voltage >= 38 && voltage < 39) {
            voltageImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.power_four));
        } else if (voltage >= 39) {
            voltageImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.power_five));
        }
    }

    /**
     * 接受BLelink 最新车辆状态
     */
    public void onEventMainThread(VehicleStateEvent event) {
        // Any state event shows the connected icon and dismisses the host's progress dialog; the
        // cast requires the host activity to be MainActivity.
        bleState.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ble_connect));
        ((MainActivity) getActivity()).dismessProgress();
        // The voltage is read from its stored string. The default "0" parses to 0, which shows the
        // empty battery image.
        showvoltage(Double.parseDouble(SpUtils.getString("voltage", "0")));
        // Only the listed codes change the buttons, and all of them except 18180A0301 are stored
        // in nowVehicleState. 18180A0301 is only logged, and any other code is ignored, so the
        // previous state stays in place.
        if (event.getNowState() != null)
            switch (event.getNowState()) {
                // "18180A0400" is recorded and immediately answered with a 0D02/00 write, without
                // any UI change, once the binder event has arrived.
                case "18180A0400":
                    nowVehicleState = event.getNowState();
                    if (myBinder != null)
                        myBinder.CommunicationWrite("00000000000018180D02" + SpUtils.getString("ConnectionPass",null) + "0000000D0A");
                    break;
                case "18180A0401":
                    nowVehicleState = event.getNowState();
                    Log.e("1000000111000", "设防未启动");
                    vehicleRemoval.setImageResource(R.mipmap.removal_stlect);
                    vehicleStart.setImageResource(R.mipmap.vehicle_end);
                    break;
                case "18180A0402":
                    nowVehicleState = event.getNowState();
                    Log.e("1000000111000", "撤防状态并未启动");
                    vehicleRemoval.setImageResource(R.mipmap.removal);
                    vehicleStart.setImageResource(R.mipmap.vehicle_end);
                    break;
                case "18180A0403":
                    nowVehicleState = event.getNowState();
                    vehicleRemoval.setImageResource(R.mipmap.removal);
                    vehicleStart.setImageResource(R.mipmap.vehicle_start);
                    break;
                case "18180A0101":
                    nowVehicleState = event.getNowState();
                    vehicleStart.setImageResource(R.mipmap.vehicle_start);
                    break;
                case "18180A0100":
                    nowVehicleState = event.getNowState();
                    vehicleStart.setImageResource(R.mipmap.vehicle_end);
                    break;
                case "18180A0201":
                    nowVehicleState = event.getNowState();
                    vehicleRemoval.setImageResource(R.mipmap.removal_stlect);
                    break;
                case "18180A0200":
                    nowVehicleState = event.getNowState();
                    vehicleRemoval.setImageResource(R.mipmap.removal);
                    break;
                case "18180A0301":
                    Log.e("1000000111000", "寻车成功");
                    break;
            }
    }

    /**
     * A fix is accepted unless both coordinates are exactly zero, since Double.compare returns 0
     * only for equal values. The phone marker follows each accepted fix while the map exists. The
     * camera only moves there when no SnID is stored, because otherwise the car poll controls the
     * camera.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (Double.compare(0, aMapLocation.getLatitude()) != 0 || Double.compare(0, aMapLocation.getLongitude()) != 0) {
                myLatLngs = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                drawMyMarker(myLatLngs);
                if (SpUtils.getString("SnID", null) == null) {
                    moveCamera(myLatLngs);
                }
            }
        }
    }

    /**
     * Builds a fresh view from marker_info_window each time a marker's window is shown; in this
     * code only the car marker shows one. The marker argument is not used.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return getActivity().getLayoutInflater().inflate(R.layout.marker_info_window, null);
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null; the whole window comes from getInfoWindow.
        return null;
    }

    /**
     * 移动地图镜头
     */
    private void moveCamera(LatLng latLng) {
        // Jumps to the point without animation at zoom 18, bearing 0 and tilt 0. It does nothing
        // after onDestroy has set aMap to null.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(18)  //缩放级别
                .bearing(0) //绕 Z 轴 旋转
                .tilt(0)
                .build();
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
        if (aMap != null)
            aMap.moveCamera(update);
    }

    /**
     * 我的位置 marker
     */
    private void drawMyMarker(LatLng latLng) {
        // Does nothing without a map or a point. An existing marker that reports not visible, as
        // after aMap.clear, is removed and rebuilt. A visible one is just moved, so one field
        // tracks the single phone marker.
        if (aMap == null || latLng == null) return;
        if (myMarker != null) {
            //如果isVisible == false,代表 Marker 已清除并销毁
            if (!myMarker.isVisible()) {
                myMarker.remove();
                myMarker = null;
            }
        }
        if (myMarker == null) {
            Bitmap locationMe = BitmapFactory.decodeResource(getResources(), R.mipmap.people);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(locationMe);
            MarkerOptions markerOptions = new MarkerOptions().draggable(false).icon(icon).position(latLng).setFlat(true);
            myMarker = aMap.addMarker(markerOptions);
        } else {
            myMarker.setPosition(latLng);
        }
    }

    /**
     * A press starts the spinning ring, and a release schedules aniRunnable 2000 ms later to stop
     * it. Other actions do nothing. Returning false lets the click still reach onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (v.getId()) {
            case R.id.vehicle_start_bt:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    statRotation(vehicleRedBg);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    //延迟恢复光圈
                    aniHandler.postDelayed(aniRunnable, 2000);
                }
                break;
        }
        return false;
    }

    /**
     * 添加光圈动画
     */
    private void statRotation(ImageView imageView) {
        // Sets the red ring image and spins it a full turn every 500 ms, restarting forever until
        // stopRotation cancels it. A null view is ignored.
        if (imageView != null) {
            imageView.setBackgroundResource(R.mipmap.red_bg);
            animator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360.0f);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setDuration(500);
            animator.setRepeatCount(Animation.INFINITE);
            animator.start();
        }

    }

    /**
     * 绑定 的 BLE 断开连接
     */
    public void onEventMainThread(DisConnectionEvent event) {
        // On disconnection the battery shows empty and the Bluetooth icon shows disconnected.
        // nowVehicleState and myBinder are left unchanged.
        voltageImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.power_zero));
        bleState.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ble_dis));
    }

    /**
     * 恢复光圈动画
     */
    private void stopRotation(ImageView imageView) {
        // Removes the ring image and cancels the animator if one was ever started.
        imageView.setBackground(null);
        if (animator != null)
            animator.cancel();
    }

    /**
     * A separate handler for the delayed end of the press animation, kept apart from the polling
     * loop.
     */
    private Handler aniHandler = new Handler();
    private Runnable aniRunnable = new Runnable() {
        @Override
        public void run() {
            vehicleStateBg.setBackground(null);
            stopRotation(vehicleRedBg);
        }
    };

    /**
     * Shows the write and notify text from the event; write is turned into text by string
     * concatenation.
     */
    public void onEventMainThread(BleMessageEvent event) {
        writeMsg.setText(event.write + "");
        notifyMsg.setText(event.notify);
    }

    /**
     * 连接成功接口回调
     */
    @Override
    public void onSuccessListener() {
        // Called through MainActivity.BleConnectSuccess. It only swaps the icon; commands still
        // wait for the binder event.
        bleState.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ble_connect));
    }

    /**
     * 无BLE通过发短信远程控制车辆
     */
    private void sendLongMSg(int index) {
        // Without a stored VehicleGPS id nothing is sent. This uses the RestUtils class in the
        // http package, not the utils.RestUtils imported for the position poll.
        String gpsID = SpUtils.getString("VehicleGPS", null);
        if (gpsID != null) {
            com.mirelix.tianying.http.RestUtils.NoBleSendMsg(gpsID, index, "00");
        }
    }

    @OnClick(R.id.no_bind_layout_txt)
    void onClicknoMsgLayout() {
        // Opens the binding screen from the no-vehicle layout.
        BindVehicleActivity.jumpIntent(getActivity());
    }

    public void onEventMainThread(GetVehicleTrip getVehicleTrip) {
        // Restarts polling if it was stopped and forgets the vehicle state, so both control
        // buttons wait for a fresh state code.
        startTime();
        nowVehicleState = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loop is stopped together with the view, since each run updates views from this
        // layout.
        stopTime();
    }

}
