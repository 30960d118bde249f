/*
 * Shows a map on which a geofence, a centre point with a radius, is loaded from a server, drawn as
 * a marker with a circle, moved by a long press and sent back. On start, on being shown again and
 * on each GetVehicleTrip event, getFances() fetches the fence and stores its id, centre and alarm
 * flag; if the fetch fails, a fixed fallback centre is used. The set button asks for confirmation,
 * checks the radius field, then POSTs a new fence, and a 400 reply makes it PUT to the stored
 * fence id instead. nowLocation, boDaoId, nowData and fancesID are shared by these steps. The
 * fragment is also the map's location source and draws the phone's position as a separate marker.
 */
package com.mirelix.tianying.SafeFragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.Gson;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.mirelix.tianying.Base.BaseApplication;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.Base.ToastUtils;
import com.mirelix.tianying.MineFragment.GetVehicleTrip;
import com.mirelix.tianying.R;
import com.mirelix.tianying.VehicleFragment.BoDaoLocation;
import com.mirelix.tianying.VehicleFragment.VehicleToken;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@SuppressWarnings("ALL")
public class VehicleSafeFragment extends Fragment implements View.OnClickListener, AMap.OnMapLongClickListener, LocationSource, AMapLocationListener {

    private TextureMapView safeMap;
    private AMap aMap;
    private ImageView bodaoLocaion;
    private Button setBtn;
    private EditText radiusEdT;
    private Switch setSwitch;
    private TextView policeState;
    /**
     * Set by activate() and cleared by deactivate(); onLocationChanged() draws the driver marker
     * only while it is non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Static, so it is shared by every instance; it is set from the last successful fetch and used
     * as the path id when the POST is answered with 400.
     */
    private static int fancesID;

    private static Handler handler = new Handler();
    private UiSettings uiSetting;
    private SimpleDateFormat sDateFormat;
    /**
     * Fence centre sent by the POST and the PUT; it is set by a successful fetch, by the fetch's
     * fallback, and by a long press.
     */
    private LatLng nowLocation;
    /**
     * Timestamp sent as create_time. It is refreshed in onActivityCreated, onStart and
     * onHiddenChanged, not when the button is pressed.
     */
    private String nowData;
    private Marker vehicleLocationMarker;
    private Marker driverLocationMarker;
    /**
     * Set only by a successful fetch, so the locate button does nothing until one has arrived.
     */
    private LatLng bodaolatLng;
    /**
     * Read from the "BoDaoID" preference and may be null; the cid and user_id parameters are then
     * left out.
     */
    private String boDaoId;
    private CardView cardView;
    final int REQ_LOCATION = 0X12;
    private Gson gson = new Gson();
    private VehicleToken token = new VehicleToken();
    private FancesBackBean backBean;
    private BoDaoLocation boDaoLocation = new BoDaoLocation();
    /**
     * The one fence circle on the map, kept so that addCircle() can remove it before drawing the
     * next one.
     */
    private Circle weiLanCircle;
    /**
     * Fixed centre used when the fence fetch fails.
     */
    private LatLng latLngBJ = new LatLng(39.149124, 117.276275);


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The EventBus registration here is paired with the unregister in onDestroy(). Moving
        // either call to another lifecycle step could register the fragment twice or leave it
        // registered; the check prevents a double registration when the view is recreated while
        // the fragment instance survives.
        View view = inflater.inflate(R.layout.fragment_safevehicle, null);
        safeMap = (TextureMapView) view.findViewById(R.id.safe_map);
        // The map view must receive onCreate with the saved state before initMap() calls getMap();
        // the other lifecycle methods below forward to it in the same way.
        safeMap.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order matters: initView() looks views up in the activity, which is possible once it
        // is created; initMap() obtains aMap, which intMapUi() then needs.
        super.onActivityCreated(savedInstanceState);
        nowData = getTime();
        boDaoId = SpUtils.getString("BoDaoID", null);
        initView();
        initMap();
        intMapUi();
        applyPermission();
    }

    private void initView() {
        bodaoLocaion = (ImageView) getActivity().findViewById(R.id.vehicle_bodao_location);
        bodaoLocaion.setOnClickListener(this);
        setBtn = (Button) getActivity().findViewById(R.id.setFen_Bt);
        setBtn.setOnClickListener(this);
        radiusEdT = (EditText) getActivity().findViewById(R.id.weilan);
        setSwitch = (Switch) getActivity().findViewById(R.id.setfencing);
        cardView = (CardView) getActivity().findViewById(R.id.cardView);
        policeState = (TextView) getActivity().findViewById(R.id.policestate);

        // The radius field starts from the "Radius" preference, default 500, which is written only
        // after the server accepts a change.
        radiusEdT.setText(SpUtils.getString("Radius", "500"));
        setSwitch.setChecked(SpUtils.getBoolean("Warning", false));
        setSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

    }

    private void initMap()

    {
        aMap = safeMap.getMap();
        // Registering this fragment as the location source and then enabling my-location makes the
        // map call activate(), which starts the location client.
        aMap.setLocationSource(this);
        aMap.setOnMapLongClickListener(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(2);

        // activate() also creates the client when it is null, because deactivate() destroys and
        // nulls it.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getActivity());
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.person_icon));
        // Transparent accuracy circle
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));

        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onResume() {
        super.onResume();
        safeMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        safeMap.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        safeMap.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        safeMap.onSaveInstanceState(outState);
    }

    private void intMapUi() {
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        // Runs after initMap(), so this type and the disabled location button replace the values
        // set there.
        aMap.setMyLocationType(1);
        uiSetting = aMap.getUiSettings();
        uiSetting.setZoomControlsEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onActivityCreated() has already read boDaoId, so this fetch uses the stored id; the
        // reread below only matters for later calls.
        getFances();
        boDaoId = SpUtils.getString("BoDaoID", null);
        nowData = getTime();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding turns the map's location off, so the map deactivates this source: the location
        // client is stopped, destroyed and set to null. Showing turns it on again, and the map
        // activates the source with a new client.
        if (hidden == true) {
            aMap.setMyLocationEnabled(false);
        } else {
            aMap.setMyLocationEnabled(true);
            getFances();
            boDaoId = SpUtils.getString("BoDaoID", null);
            nowData = getTime();
        }
    }

    private String getTime() {
        // A new formatter is built on each call, and the result is in the device's local time.
        sDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sDateFormat.format(new Date());
    }

    private void showVehicleLocation(LatLng latLng) {

        if (latLng != null) {
            String radio = radiusEdT.getText().toString();
            // The zoom follows the field's radius: 500 gives zoom 14.8 and 1500 gives 13.8. With
            // the field empty the camera only moves to the point.
            if (radio.length() == 0) {
                aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
            } else {
                // The text is parsed as a double and truncated, so "750.5" gives 750 and zoom
                // 14.8.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel(Double.valueOf(radio).intValue())));
            }
        }

    }

    // Draws the vehicle marker and its fence circle
    private void showVehicle(LatLng latlng, double radio) {
        if (latlng != null) {
            showVehicleLocation(latlng);
        }
        if (vehicleLocationMarker != null) {
            vehicleLocationMarker.remove();
        }
        // A new marker is added each time instead of moving the old one, which was removed just
        // above.
        Bitmap locationMe = BitmapFactory.decodeResource(getResources(), R.mipmap.vehicle_location);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(locationMe);
        vehicleLocationMarker = aMap.addMarker(new MarkerOptions()
                .draggable(false)
                .icon(icon)
                .position(latlng)
                .setFlat(true));
        vehicleLocationMarker.setPosition(latlng);
        if (String.valueOf(radio).length() >= 0) {
            // The circle is drawn with the given radius, which is not the field's value; after a
            // long press that radius is 100.
            addCircle(latlng, radio);
        }
    }

    private void showDriverLocation(LatLng latlng) {

        if (latlng != null) {
            // The previous driver marker is removed so that only one is ever shown.
            if (driverLocationMarker != null) {
                driverLocationMarker.remove();
            }
            Bitmap locationMe = BitmapFactory.decodeResource(getResources(), R.mipmap.person_icon);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(locationMe);
            driverLocationMarker = aMap.addMarker(new MarkerOptions()
                    .draggable(false)
                    .icon(icon)
                    .position(latlng)
                    .setFlat(true));
            driverLocationMarker.setPosition(latlng);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vehicle_bodao_location:
                // The locate button centres on the centre the server returned, not on the centre
                // of a long press.
                if (bodaolatLng != null) {
                    showVehicleLocation(bodaolatLng);
                }
                break;
            case R.id.setFen_Bt:
                // The dialog only confirms the action; setFances() runs only from the positive
                // button.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.create();
                builder.setMessage("\u786e\u5b9a\u8981\u8bbe\u7f6e\u56f4\u680f?");
                builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();
                    }
                });

                builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();
                        setFances();
                    }
                });
                builder.show();
                break;
            default:
                break;
        }
    }

    private void setFances() {
        // Worked cases: "150" and "25000" are rejected with a toast, an empty field is rejected
        // before any parsing, and "500" passes on to the second check.
        if (radiusEdT.getText().length() == 0 || Double.valueOf(radiusEdT.getText().toString()) < 200 || Double.valueOf(radiusEdT.getText().toString()) > 20000) {
            ToastUtils.show("\u8bf7\u8f93\u5165\u5c0f\u4e8e20\u516c\u91cc\u5927\u4e8e200\u7c73\u7684\u56f4\u680f\u8303\u56f4!", 1000);
            return;
        }
        // The value is parsed again as an integer. For whole numbers from 200 to 20000 this
        // condition holds, and the fence is sent.
        if (((Integer.valueOf(radiusEdT.getText().toString()) >= 200) && (Integer.valueOf(radiusEdT.getText().toString())) < 200000)) {
            setFancesFromBoDao();
        }
    }

    /**
     * nowLocation is set either by getFances() or by a long press on the map. It supplies the
     * fence centre; without it nothing is sent.
     */
    private void setFancesFromBoDao() {
        if (nowLocation == null) {
            ToastUtils.showShort("\u8bf7\u957f\u6309\u5730\u56fe\u8bbe\u7f6e\u56f4\u680f\u4e2d\u5fc3\u70b9");
            return;
        }
        HttpParams params = new HttpParams();
        // Id 0 marks the request as a new fence; the token comes from the "Token" preference.
        params.put("id", 0);
        params.putHeaders("Authorization", "bearer " + SpUtils.getString("Token", null));
        if (boDaoId != null) {
            params.put("user_id", boDaoId);
        }
        params.put("lat", String.valueOf(nowLocation.latitude));
        params.put("lng", String.valueOf(nowLocation.longitude));
        params.put("radius", radiusEdT.getText().toString());
        params.put("create_time", nowData);

        RxVolley.post("https://api.tracker-host.example/api/Fances", params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                ToastUtils.show("\u56f4\u680f\u8bbe\u7f6e\u6210\u529f", 300);
                // The radius is stored only after the server accepts it. The map is not redrawn
                // here, so the circle keeps the radius it was drawn with.
                SpUtils.putString("Radius", radiusEdT.getText().toString());
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Only the listed codes are handled: 400 falls back to the update, and 401, 404
                // and 500 show a toast; any other code is ignored.
                switch (errorNo) {
                    case 400:
                        // On 400, update the stored fence instead
                        UpFancesData(fancesID);
                        break;
                    case 401:
                    case 404:
                    case 500:
                        ToastUtils.show("\u56f4\u680f\u8bbe\u7f6e\u5931\u8d25", 3000);
                        break;
                }
            }

        });
    }

    private void UpFancesData(int fancesID) {
        // The fence id goes in the path and again in the body, and the centre and timestamp are
        // the same fields the POST used.
        String url = "https://api.tracker-host.example/api/Fances/" + fancesID;
        PutFancesRequest request = new PutFancesRequest();
        request.id = fancesID;
        request.create_time = nowData;
        request.radius = Integer.valueOf(radiusEdT.getText().toString());
        request.lat = String.valueOf(nowLocation.latitude);
        request.lng = String.valueOf(nowLocation.longitude);
        request.user_id = boDaoId;
        HttpParams params = new HttpParams();
        // The request object is serialised with fastjson and sent as a JSON body, unlike the form
        // parameters of the POST.
        String jsonParam = JSONObject.toJSONString(request);
        params.putHeaders("Authorization", "bearer " + SpUtils.getString("Token", token.getAccess_token()));
        params.putJsonParams(jsonParam);

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                super.onSuccess(headers, t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.e("1000000", errorNo + "\u66f4\u65b0\u5931\u8d25" + strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("1000000", "\u66f4\u65b0\u6210\u529f");
                ToastUtils.show("\u56f4\u680f\u66f4\u65b0\u6210\u529f", 3000);
                // After an update succeeds, the marker and circle are redrawn at nowLocation with
                // the field's radius, and the camera zoom follows that radius.
                showVehicle(nowLocation, Double.valueOf(radiusEdT.getText().toString()));
                SpUtils.putString("Radius", radiusEdT.getText().toString());
            }
        };

        // Method code 2 is PUT and content type 1 is JSON in RxVolley's numbering, and caching is
        // off so each update reaches the server.
        new RxVolley.Builder()
                .httpMethod(2)
                .url(url)
                .contentType(1)
                .params(params)
                .shouldCache(false)
                .callback(httpCallback)
                .encoding("UTF-8")
                .doTask();

    }

    /**
     * Removes any earlier circle first, so at most one fence is shown; the radius is in metres,
     * and the colours come from resources.
     */
    public void addCircle(LatLng latLng, double radius) {

        CircleOptions circleOptions = new CircleOptions();
        if (weiLanCircle != null) {
            weiLanCircle.remove();
        }

        circleOptions.center(latLng);
        circleOptions.radius(radius);
        circleOptions.strokeWidth(4);
        circleOptions.strokeColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.circle));
        circleOptions.fillColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.Circle_line));

        weiLanCircle = aMap.addCircle(circleOptions);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // The long-pressed point becomes the centre for the next save, but nothing is sent until
        // the set button is confirmed.
        nowLocation = latLng;
        // The preview uses a fixed radius of 100, while the camera zoom follows the radius field
        // through showVehicleLocation().
        showVehicle(latLng, 100);
    }

    private void getFances() {

        HttpParams params = new HttpParams();
        if (boDaoId != null) {
            params.put("cid", boDaoId);
        }
        // The list of fences is requested with GET (method 0) and caching disabled, so each call
        // hits the server.
        params.put("type", 1);
        params.putHeaders("Authorization", "bearer " + (SpUtils.getString("Token", token.getAccess_token())));

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (t != null) {
                    backBean = new FancesBackBean();
                    // The reply is parsed as a single fence object; its lat and lng strings are
                    // turned into doubles below.
                    backBean = gson.fromJson(t, FancesBackBean.class);

                    // A validate flag of 1 switches the alarm on and sets the matching status
                    // text; any other value switches it off.
                    if (backBean.getValidate_flag() == 1) {
                        setSwitch.setChecked(true);
                        policeState.setText("\u8d85\u51fa\u56f4\u680f\u62a5\u8b66\u5f00\u542f");
                    } else {
                        setSwitch.setChecked(false);
                        policeState.setText("\u8d85\u51fa\u56f4\u680f\u62a5\u8b66\u5173\u95ed");
                    }
                    // Stored for the update path taken when a later POST is answered with 400.
                    fancesID = backBean.getId();
                    LatLng latLng = new LatLng(Double.valueOf(backBean.getLat()), Double.valueOf(backBean.getLng()));
                    bodaolatLng = latLng;
                    // Both fields take the server's centre, so the locate button and a save
                    // without a long press use that point.
                    nowLocation = latLng;

                    showVehicle(latLng, backBean.getRadius());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // On failure the fallback point becomes the fence centre with a 100 radius, and
                // the alarm is shown as off.
                nowLocation = latLngBJ;
                showVehicle(latLngBJ, 100);
                showVehicleLocation(latLngBJ);
                setSwitch.setChecked(false);
                policeState.setText("\u8d85\u51fa\u56f4\u680f\u62a5\u8b66\u5173\u95ed");
            }


        };

        new RxVolley.Builder()
                .httpMethod(0)
                .url("https://api.tracker-host.example/api/Fances")
                .contentType(1)
                .params(params)
                .shouldCache(false)
                .callback(httpCallback)
                .encoding("UTF-8")
                .cacheTime(0)
                .doTask();

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        if (mListener != null) {
            // The position is drawn as this fragment's own marker and is not passed to mListener.
            LatLng driverLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            showDriverLocation(driverLocation);
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getActivity());
        }
        // A new option is built on each activation: high accuracy, one fix every 3000 ms,
        // delivered to onLocationChanged().
        mLocationOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(this);
        mLocationOption.setInterval(3000);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void deactivate() {
        // Clearing the listener first stops onLocationChanged() from drawing; the client is
        // stopped and destroyed, and activate() makes a new one.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    public void applyPermission() {
        // Asks the activity for coarse and fine location, with REQ_LOCATION as the request code;
        // this runs after the map is set up.
        ActivityCompat.requestPermissions(getActivity(), new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                },
                REQ_LOCATION);
    }

    private float zoomLevel(int distance) {
        float zoom;
        // The bounds are strict: 3000 gives 13.8 but 3001 gives 12.5, and 60001 gives 9.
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

    /**
     * greenrobot EventBus delivers this method on the main thread by its name. It rereads the
     * stored id before fetching, so the fence matches the current id.
     */
    public void onEventMainThread(GetVehicleTrip getVehicleTrip) {
        boDaoId = SpUtils.getString("BoDaoID", null);
        getFances();
    }
}
