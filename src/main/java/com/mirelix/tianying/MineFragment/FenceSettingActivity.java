/*
 * Shows an AMap screen where the user places a circular geofence for the bound vehicle and saves
 * it to the server. Once the map has loaded, the serial stored under "SnID" is used to fetch the
 * saved fence (centre, radius, alarm flag) and the vehicle's last position, and each is drawn with
 * its own marker. A one-shot AMap location client marks the phone's own position on each resume. A
 * long press sets the pending centre and previews the circle with the radius typed in the edit
 * box; confirming the dialog checks that radius and posts it, with BaseValue.Warning as the alarm
 * flag. fencelaylng holds the saved centre and decides whether the hint text and the camera follow
 * the vehicle instead.
 */
package com.mirelix.tianying.MineFragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyTrafficStyle;
import com.kyleduo.switchbutton.SwitchButton;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.mirelix.tianying.Base.BaseApplication;
import com.mirelix.tianying.Base.BaseValue;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.Base.ToastUtils;
import com.mirelix.tianying.R;
import com.mirelix.tianying.SafeFragment.FancesBackBean;
import com.mirelix.tianying.TripFragment.GpsCorrect;
import com.mirelix.tianying.http.RestClient;
import com.mirelix.tianying.http.model.CarLocation;
import com.mirelix.tianying.http.model.RestResponse;
import com.mirelix.tianying.http.request.CarSnRequest;
import com.mirelix.tianying.utils.RestUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles its own button clicks, map long presses and map load. The network callbacks and the
 * location listener share state with these handlers through the fields below.
 */
public class FenceSettingActivity extends AppCompatActivity implements View.OnClickListener, AMap.OnMapLongClickListener, AMap.OnMapLoadedListener {
    /**
     * Request code sent with the location permission request in applyPermission.
     */
    final int REQ_LOCATION = 18;
    private AMap aMap;
    private UiSettings uiSetting;
    private LinearLayout backLayout;
    private String nowData;
    private ImageButton bodaoLocaion;
    private Button setBtn;
    private TextView fence_Msg;
    /**
     * Pending fence centre, set by a long press or by a loaded fence; it is the point
     * setFancesFromBoDao sends, and it stays null until one of those happens.
     */
    private LatLng nowLocation;
    /**
     * Phone's own position from the location listener, used as the fallback camera target when
     * neither a fence nor a vehicle position is known.
     */
    private LatLng driverLocation;
    private EditText radiusEdT;
    private Marker fenceMarker;
    private Marker driverLocationMarker;
    private MapView safeMap;
    /**
     * Fence last fetched from the server or confirmed by a save; the vehicle button reads its
     * distance as the radius.
     */
    private VehicleFenceMsg fenceMsg;
    private VehicleFenceMsg fence_MsgfenceMsg;
    private String SnID;
    private SwitchButton setSwitch;
    private  FancesBackBean backBean;
    private TextView policeState;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
    /**
     * Centre of the fence known to be saved on the server. Null means no fence, which keeps the
     * hint text visible and lets the camera follow the vehicle marker.
     */
    private LatLng fencelaylng;
    private static int fancesID;
    private Circle weiLanCircle;
    private SimpleDateFormat sDateFormat;
    /**
     * Runs the delayed fence drawing that getFances schedules.
     */
    private static Handler handler = new Handler();
    /**
     * Hold the fetched fence's lat and lng so the delayed runnable in getFances can read them.
     */
    private double vehiclelag;
    private double vehiclelng;
    /**
     * Starts this screen with no extras; the vehicle comes from the serial stored under "SnID".
     */
    public static void jumpIntent(Context context) {
        Intent intent = new Intent(context, FenceSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_setting);
        ButterKnife.bind(this);
        safeMap = (MapView) findViewById(R.id.safe_map);
        // MapView must receive onCreate with the saved state before initMap calls getMap, or the
        // map is not ready to configure.
        safeMap.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
        }
        // Registers the load and long-press listeners; the data requests wait for onMapLoaded
        // rather than running here.
        initMap();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 设置一个颜色给系统栏
        tintManager.setStatusBarTintResource(R.color.main_bg);


        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        nowData = getTime();
        // Binds fence_Msg, radiusEdT and the switch, which the map-load and network callbacks
        // write to later.
        initView();
        // Asks for coarse and fine location on every creation, tagged with REQ_LOCATION.
        applyPermission();

    }

    private void initView() {
        backLayout.setOnClickListener(this);
        bodaoLocaion = (ImageButton) findViewById(R.id.fence_vehicle_location);
        bodaoLocaion.setOnClickListener(this);
        setBtn = (Button) findViewById(R.id.setFen_Bt);
        setBtn.setOnClickListener(this);
        fence_Msg = (TextView) findViewById(R.id.fence_msg);
        radiusEdT = (EditText) findViewById(R.id.weilan);
        setSwitch = (SwitchButton) findViewById(R.id.setfencing);
        policeState = (TextView) findViewById(R.id.policestate);
        // The switch writes the global BaseValue.Warning, where 0 means the alarm is on and 1
        // means it is off. The value reaches the server only as isweilan when a fence is saved, so
        // toggling alone changes nothing remotely.
        setSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    BaseValue.Warning = 0;
                    policeState.setText("超出围栏报警开启");
                } else {
                    BaseValue.Warning = 1;
                    policeState.setText("超出围栏报警关闭");
                }
            }
        });
    }

    private void initMap() {
        // The guard configures the map once, while initLocation below still runs on every call;
        // onCreate makes the only call.
        if (aMap == null) {
            aMap = safeMap.getMap();
            UiSettings mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
            mUiSettings.setScrollGesturesEnabled(true);
            mUiSettings.setRotateGesturesEnabled(false);
            //路况路上各种情况细分
            MyTrafficStyle myTrafficStyle = new MyTrafficStyle();
            myTrafficStyle.setSeriousCongestedColor(0XFF92000A);
            myTrafficStyle.setCongestedColor(0XFFEA0312);
            myTrafficStyle.setSlowColor(0xFFFF7508);
            myTrafficStyle.setSmoothColor(0XFF00A209);
            aMap.setTrafficEnabled(false);
            // onMapLoaded starts the fence and vehicle requests, so no data is drawn before the
            // map has loaded.
            aMap.setOnMapLoadedListener(this);
            aMap.setOnMapLongClickListener(this);

        }
        // Creates the location client that onResume, onPause and onDestroy later start, stop and
        // release.
        initLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        safeMap.onResume();
        // Options are set to a single fix, so each return to this screen yields one fresh phone
        // position.
        startLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        safeMap.onPause();
        stopLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        safeMap.onDestroy();
        // Releases the location client and nulls it, so no location calls may follow onDestroy.
        destroyLocation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        safeMap.onSaveInstanceState(outState);
    }

    private void intMapUi() {
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        // 定位一次，且将视角移动到地图中心点。
        aMap.setMyLocationType(1);
        uiSetting = aMap.getUiSettings();
        uiSetting.setZoomControlsEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        nowData = getTime();
        // Re-reads the serial so a vehicle switched on another screen is picked up on return;
        // onMapLoaded reads it again before requesting data.
        SnID = SpUtils.getString("SnID", null);

    }

    private String getTime() {
        // hh is the 12-hour field and the pattern has no AM/PM marker, so 14:05:09 is printed as
        // 02:05:09.
        sDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
        return sDateFormat.format(new Date());
    }

    private void showVehicleLocation(LatLng latLng) {
        // A null position is ignored; otherwise the camera pans and keeps the current zoom.
        if (latLng != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
            aMap.animateCamera(cameraUpdate);
        }

    }

    private void showVehicleRadiusLocation(LatLng latLng, double radio) {
        if (latLng != null) {
            // Zoom comes from the radius, for example 5000 m: 5000 > 5000 is false and 5000 > 3000
            // is true, giving 12.5.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel(radio));
            aMap.animateCamera(cameraUpdate);
        }
    }

    private void showFenceLocation(LatLng latlng, double radio) {
        // The previous fence marker is removed first, so at most one fence marker is on the map.
        if (fenceMarker != null) {
            fenceMarker.remove();
            fenceMarker = null;
        }
        Bitmap locationMe = BitmapFactory.decodeResource(getResources(), R.mipmap.fence_img);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(locationMe);
        fenceMarker = aMap.addMarker(new MarkerOptions().draggable(false).icon(icon).position(latlng).setFlat(true));

        fenceMarker.setPosition(latlng);

        if (String.valueOf(radio).length() >= 0) {
            // addCircle also replaces the previous circle, so the marker and the circle always
            // describe the same fence.
            addCircle(latlng, radio);
        } else {
            ToastUtils.showShort("请设置围栏半径");
        }
        // Zooms to fit the radius, so a larger fence is shown from further out.
        if (latlng != null) {
            showVehicleRadiusLocation(latlng, radio);
        }


    }

    private void showDriverLocation(LatLng latlng) {
        if (latlng != null) {
            Bitmap locationMe = BitmapFactory.decodeResource(getResources(), R.mipmap.people);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(locationMe);
            // Removes the previous phone marker so repeated fixes do not stack markers.
            if (driverLocationMarker != null) {
                driverLocationMarker.remove();
            }
            driverLocationMarker = aMap.addMarker(new MarkerOptions().draggable(false).icon(icon).position(latlng).setFlat(true));
            driverLocationMarker.setPosition(latlng);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.fence_vehicle_location:
                // Chooses a target in priority order: the saved fence with its radius, then the
                // vehicle at the current zoom, then the phone at zoom 13.5. When none is known,
                // the camera does not move.
                if (fencelaylng != null && fenceMsg != null) {
                    showFenceLocation(fencelaylng, fenceMsg.distance);
                } else if (vehicleLatLng != null) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(vehicleLatLng);
                    aMap.animateCamera(cameraUpdate);
                } else if (driverLocation != null) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(driverLocation, 13.5f);
                    aMap.animateCamera(cameraUpdate);
                }
                break;
            case R.id.setFen_Bt:
                // The save runs only after the user confirms; cancelling leaves the preview drawn
                // but unsent.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.create();
                builder.setMessage("确定要设置围栏?");

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();

                        setFances();
                    }
                });
                builder.show();

                break;
        }
    }

    private void setFances() {
        // Rejects an empty box or a radius outside 200 to 20000 metres; "150" shows the toast,
        // while "500" goes on to the request.
        if (radiusEdT.getText().length() == 0 ||
                (Double.valueOf(radiusEdT.getText().toString()) < 200
                        || Double.valueOf(radiusEdT.getText().toString()) > 20000)) {
            ToastUtils.show("请输入小于20公里大于200米的围栏范围!", 1000);
        } else if (Integer.valueOf(radiusEdT.getText().toString()) >= 200
                || Integer.valueOf(radiusEdT.getText().toString()) < 200000) {
            setFancesFromBoDao();
        }
    }

    private void setFancesFromBoDao() {
        SetFenceRequest request = new SetFenceRequest();
        // Needs a centre, from a long press or a loaded fence, before anything else; the serial is
        // checked next.
        if (nowLocation != null) {
            // The radius is sent as whole metres taken from the edit box.
            request.distance = Integer.valueOf(radiusEdT.getText().toString());
            // The alarm flag comes from the switch state held in BaseValue.Warning.
            request.isweilan = BaseValue.Warning;
            if (SnID != null) {
                request.snid = SnID;
                // sncpy is sent as "1", the same value getFances uses.
                request.sncpy = "1";
                request.lat = nowLocation.latitude;
                request.lng = nowLocation.longitude;
                RestClient.getRestService().setFenceMsg(request, new Callback<RestResponse>() {
                    @Override
                    public void success(RestResponse restResponse, Response response) {
                        // Error code "0" counts as success here and in getFances; any other code
                        // leaves the previously saved fence in place.
                        if (restResponse.mErrorCode.equals("0")) {
                            // The sent centre becomes the saved one, which hides the hint and
                            // stops the vehicle marker from moving the camera.
                            fencelaylng = nowLocation;
                            // The set fence is now the vehicle's: the vehicle button shows it with
                            // this radius.
                            if (fenceMsg == null) {
                                fenceMsg = new VehicleFenceMsg();
                            }
                            fenceMsg.distance = request.distance;
                            // Redraws the marker and circle with the radius that was actually
                            // sent.
                            showFenceLocation(fencelaylng, request.distance);
                            ToastUtils.showShort("围栏设置成功");
                            fence_Msg.setVisibility(View.GONE);
                        } else {
                            ToastUtils.showShort("车辆数据异常，设置失败");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network or parsing failures end here; neither fencelaylng nor fenceMsg
                        // changes.
                        ToastUtils.showShort("围栏设置异常，请检查网络或者GPS是否运行正常");
                    }
                });
            } else {
                ToastUtils.showShort("请先绑定车辆");
            }

        } else {
            ToastUtils.showShort("请长按地图设置围栏中心点");
        }
    }

    public void addCircle(LatLng latLng, double radius) {
        CircleOptions circleOptions = new CircleOptions();
        // Only one fence circle is kept; the radius is in metres, the same unit as the edit box.
        if (weiLanCircle != null) {
            weiLanCircle.remove();
        }

        circleOptions.center(latLng);
        circleOptions.radius(radius);
        circleOptions.strokeWidth(4);
        circleOptions.strokeColor(ContextCompat.getColor(BaseApplication.getContext(),
                R.color.circle));
        circleOptions.fillColor(ContextCompat.getColor(BaseApplication.getContext(),
                R.color.Circle_line));
        weiLanCircle = aMap.addCircle(circleOptions);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // The centre is stored even when the radius box is empty, so after typing a radius the
        // user can save without pressing the map again.
        nowLocation = latLng;
        if (TextUtils.isEmpty(radiusEdT.getText().toString())) {
            ToastUtils.showShort("请设置围栏半径");
        } else {
            // Previews only; nothing is sent until the dialog is confirmed.
            double radio = Double.valueOf(radiusEdT.getText().toString());
            showFenceLocation(latLng, radio);
        }

    }

    private void getFances() {

        CarSnRequest request = new CarSnRequest();
        if (SnID != null) {
            request.sn = SnID;
            request.sncpy = "1";
            RestClient.getRestService().getFenceMsg(request, new Callback<RestResponse>() {
                @Override
                public void success(RestResponse restResponse, Response response) {
                    if (restResponse.mErrorCode.equals("0")) {
                        // mData is turned back into JSON and parsed as VehicleFenceMsg, since the
                        // response carries it without a concrete type.
                        String str = RestClient.getGson().toJson(restResponse.mData);
                        final VehicleFenceMsg msg = RestClient.getGson().fromJson(str, VehicleFenceMsg.class);
                        fenceMsg = msg;
                        // Filling the box means a later save keeps the server's radius unless the
                        // user edits it.
                        radiusEdT.setText(msg.distance + "");
                        // setChecked fires the listener only when the state changes, so the
                        // branches below set Warning and the label even when the switch already
                        // matches. Values other than 0 and 1 leave Warning untouched.
                        setSwitch.setChecked(msg.isweilan == 0.0);
                        if (msg.isweilan == 0.0) {
                            BaseValue.Warning = 0;
                            policeState.setText("超出围栏报警开启");
                        } else if (msg.isweilan == 1.0) {
                            BaseValue.Warning = 1;
                            policeState.setText("超出围栏报警关闭");
                        }
                        vehiclelag = msg.lat;
                        vehiclelng = msg.lng;
                        // A centre of exactly 0,0 counts as no fence saved.
                        if (msg.lat == 0 && msg.lng == 0) {
                            fencelaylng = null;
                        } else {
                            // The fence is drawn 300 ms later through the handler. nowLocation is
                            // also set, so a save without a long press reuses the stored centre.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fencelaylng = new LatLng(vehiclelag, vehiclelng);
                                    nowLocation = fencelaylng;
                                    showFenceLocation(fencelaylng, msg.distance);
                                    fence_Msg.setVisibility(View.GONE);

                                }
                            }, 300);

                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    ToastUtils.showShort("未查询到车辆的围栏数据");
                }
            });
        } else {
            // Without a serial, the hint is shown and the camera centres on the phone if a fix
            // exists.
            ToastUtils.showShort("请先绑定车辆");
            fence_Msg.setVisibility(View.VISIBLE);
            if (driverLocation != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(driverLocation, 13.5f);
                aMap.animateCamera(cameraUpdate);
            }
        }


    }


    public void applyPermission() {
        ActivityCompat.requestPermissions(FenceSettingActivity.this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, REQ_LOCATION);
    }

    private float zoomLevel(double distance) {
        // Larger radii give lower zoom: 800 m gives 14.8, and 20000 m falls to the > 10000 branch,
        // giving 10.5.
        float zoom = 0;
        if (distance > 60000) {
            zoom = 9;
        } else if (distance > 20000) {
            zoom = 10;
        } else if (distance > 10000) {
            zoom = 10.5f;
        } else if (distance > 5000) {
            zoom = 11.7f;
        } else if (distance > 3000) {
            zoom = 12.5f;
        } else if (distance > 1000) {
            zoom = 13.8f;
        } else {
            zoom = 14.8f;
        }
        return zoom;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // were.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this);
        // 设置定位参数
        locationClientOption = getDefauleOption();
        locationClient.setLocationOption(locationClientOption);
        // Fixes go to locationListener; the client only starts in onResume, which always follows
        // onCreate.
        locationClient.setLocationListener(locationListener);

    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefauleOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        mOption.setInterval(5000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        // Single-shot mode, so each startLocation delivers one fix.
        mOption.setOnceLocation(true);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        // Static setter, so the protocol applies to every client in the process, not only this
        // one.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        return mOption;
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(locationClientOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // The null check lets a repeated destroy pass harmlessly; the option field is cleared
        // along with the client.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationClientOption = null;
        }
    }

    /**
     * Each fix updates driverLocation and replaces the phone marker.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            //解析定位结果
            driverLocation = new LatLng(loc.getLatitude(), loc.getLongitude());
            showDriverLocation(driverLocation);
        }
    };

    @Override
    public void onMapLoaded() {
        // Reads the serial again right before the requests, which both depend on it.
        SnID = SpUtils.getString("SnID", null);

        // The two requests run independently and each checks fencelaylng. If the vehicle reply
        // arrives first, the camera goes to the vehicle and then moves to the fence.
        getFances();
        updateCarLocation();
    }

    private void updateCarLocation() {
        // Without a serial, only the hint is shown and no request is made.
        if (SnID == null) {
            fence_Msg.setText("请先切换或者绑定车辆");
            fence_Msg.setVisibility(View.VISIBLE);
        } else {
            RestUtils.updateCarLocation(SnID, new RestUtils.UpdateCarLocationCallback() {
                @Override
                public void updateCarLocationCallback(CarLocation carLocation) {
                    if (carLocation != null) {
                        // A zero latitude or a zero longitude counts as no position.
                        if (carLocation.lat != 0 && carLocation.lng != 0) {
                            // The message text is changed while the view is hidden, then the view
                            // is shown again unless a fence is already drawn.
                            fence_Msg.setVisibility(View.GONE);
                            fence_Msg.setText("您的爱车还没有设置安全围栏，请长按地图设置");
                            if (fencelaylng == null) {
                                fence_Msg.setVisibility(View.VISIBLE);
                            }
                            // Raw coordinates pass through GpsCorrect.transform, and the result is
                            // what gets drawn and stored for the vehicle button.
                            vehicleLatLng = GpsCorrect.transform(carLocation.lat, carLocation.lng);
                            showVehicleLalng(vehicleLatLng);
                        } else {
                            fence_Msg.setText("未获取到车辆的位置信息");
                            fence_Msg.setVisibility(View.VISIBLE);
                            // Without a vehicle position, the camera falls back to the phone's fix
                            // if one exists.
                            if (driverLocation != null) {
                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(driverLocation, 13.5f);
                                aMap.animateCamera(cameraUpdate);
                            }

                        }
                    } else {
                        fence_Msg.setText("未获取到车辆的位置信息");
                        fence_Msg.setVisibility(View.VISIBLE);
                        if (driverLocation != null) {
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(driverLocation, 13.5f);
                            aMap.animateCamera(cameraUpdate);
                        }
                    }

                }
            });
        }
    }

    /**
     * Last corrected vehicle position, which the vehicle button uses when no fence is saved.
     */
    private LatLng vehicleLatLng;
    private Marker vehicleMarker;

    private void showVehicleLalng(LatLng latlng) {
        if (vehicleMarker != null) {
            vehicleMarker.remove();
            vehicleMarker = null;
        }
        Bitmap locationMe = BitmapFactory.decodeResource(getResources(), R.mipmap.vehiclemarker);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(locationMe);
        vehicleMarker = aMap.addMarker(new MarkerOptions().draggable(false).icon(icon).position(latlng).setFlat(true));
        vehicleMarker.setPosition(latlng);
        // The camera follows the vehicle only when no fence is saved, so a drawn fence view is not
        // pulled away.
        if (fencelaylng == null && latlng != null) {
            showVehicleLocation(latlng);
        }

    }  private LatLng latLngBJ = new LatLng(39.149124, 117.276275);
    /**
     * Bound by ButterKnife in onCreate; recentres on the phone at zoom 13.5 and does nothing
     * before the first fix.
     */
    @OnClick(R.id.fence_location)
    void onClickFenceLcation() {
        if (driverLocation != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(driverLocation, 13.5f);
            aMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * Injected by ButterKnife.bind in onCreate; the click binding above handles its taps.
     */
    @BindView(R.id.fence_location)
    public ImageButton fenceLocation;
}
