/*
 * Holds app-wide constants: REST endpoint paths, server and chat addresses, sync status strings,
 * request codes, notification type codes, map defaults and timing values, plus a few mutable
 * static flags. BASE_URI is the only value computed at run time. The static block calls getBaseUri
 * when the class loads, and getBaseUri assigns a fixed address once a lookup of the app's own
 * package succeeds through BaseApplication's context. RestClient copies BASE_URI when it loads.
 * Reading a non-final static field forces this class to initialize, so the static block has
 * already run by then.
 */
package com.mirelix.tianying.http;

import android.content.pm.PackageManager;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.mirelix.tianying.Base.BaseApplication;

/**
 * 常量类
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class Constants {

    /**
     * Has no initializer, so nothing overwrites the value the static block assigns. It stays null
     * if the package lookup fails.
     */
    public static String BASE_URI;// URI

    // 类加载时初始化服务地址
    static {
        getBaseUri();
    }

    public static final String ACTION_DEVICE_MAP = "device_map";
    public static final String ACTION_STATISTICS_REPORT = "statistics_report";
    public static final String ACTION_PUSH_MESSAGE = "push_message";

    public static final String BUNDLE_ACCOUNT = "ACCOUNT";
    public static final String BUNDLE_APP_STATE = "APP_STATE";
    public static final String TIME_FORMATTER = "yyyy-MM-dd HH:mm:ss";

    public static final String SERVER_HOST = "203.0.113.10";
    public static final String SERVER_ADDRESS = "http://" + SERVER_HOST + ":8080";
    public static final String SERVER_REST_SCHEMA = "http";
    public static final int SERVER_REST_PORT = 8080;

    /**
     * Account, port and service name for the chat server are kept separate from the REST host.
     */
    public static final String SERVER_XMPP_ACCOUNT = "mailbox@chat-server.example";
    public static final int SERVER_XMPP_PORT = 5222;
    public static final String SERVER_XMPP_SERVICE = "chat-server.example";

    public static final String DB_NAME = "tracking-bike.db";


    public static final String APPLICATION_OCTET_STREAM_VALUE = "application/octet-stream";

    /**
     * Relative path without the AUTH_PROXY prefix that the if9a car, bus and user paths carry.
     */
    public static final String ROADTRUST_RESOURCE = "/roadtrust/v1/resources/upload";

    public static final String RT_RESOURCE_BUCKET = "roadtrust.resources";
    public static final String RT_BLACKLIST_BUCKET = "roadtrust.blacklist";
    public static final String ACCOUNT_BUCKET = "accounts";

    private static final String AUTH_PROXY = "/authproxy";
    private static final String IF9A_CAR = "/if9a/car";

    public static final String USER_STATUS_REGISTERED = "user_registered";
    public static final String USER_STATUS_FETCHED = "user_fetched";
    public static final String USER_STATUS_ACTIVATED = "user_vehicle_activated";
    public static final String APPLICATION_JSON = "application/json";

    public static final int REQUEST_ENABLE_BT = 1;
    public static final int REQUEST_CONNECT_DEVICE = 2;

    /**
     * Each path is a concatenation of prefixes. This one is "/authproxy" + "/if9a/car" +
     * "/search/device" = "/authproxy/if9a/car/search/device". The bus and user groups below follow
     * the same pattern with their own middle segment.
     */
    public static final String IF9A_CAR_SEARCH_DEVICE = AUTH_PROXY + IF9A_CAR + "/search/device";
    public static final String IF9A_CAR_ADD_CONTACT = AUTH_PROXY + IF9A_CAR + "/add/contact";
    public static final String IF9A_CAR_ACCEPT_CONTACT = AUTH_PROXY + IF9A_CAR + "/accept/contact";
    public static final String IF9A_CAR_ACTIVATE_DEVICE = AUTH_PROXY + IF9A_CAR + "/activate/device";
    public static final String IF9A_CAR_PICKUP_YOU_INVITE = AUTH_PROXY + IF9A_CAR + "/pickup/you/invite";
    public static final String IF9A_CAR_PICKUP_YOU_FEEDBACK = AUTH_PROXY + IF9A_CAR + "/pickup/you/feedback";
    public static final String IF9A_CAR_TERMINATE_TRIP = AUTH_PROXY + IF9A_CAR + "/terminate/trip";
    public static final String IF9A_CAR_TRIP_LOC_SPEED_TRACK = AUTH_PROXY + IF9A_CAR + "/trip/track/locspeed";
    public static final String IF9A_CAR_SEARCH_USER = AUTH_PROXY + IF9A_CAR + "/search/user";

    private static final String IF9A_BUS = "/if9a/bus";
    public static final String IF9A_BUS_SEARCH_LINES = AUTH_PROXY + IF9A_BUS + "/search/lines";
    public static final String IF9A_BUS_BIND_LINE_STATION = AUTH_PROXY + IF9A_BUS + "/subscribe/station";
    public static final String IF9A_BUS_UNBIND_LINE_STATION = AUTH_PROXY + IF9A_BUS + "/cancel/subscribe/station";

    private static final String IF9A_USR = "/if9a/user";
    public static final String IF9A_USR_GET_SALT = AUTH_PROXY + IF9A_USR + "/get/salt";
    public static final String IF9A_USR_REGISTER = AUTH_PROXY + IF9A_USR + "/up";
    public static final String IF9A_USR_LOGIN = AUTH_PROXY + IF9A_USR + "/in";
    public static final String IF9A_USR_UPLOAD_HEAD_IMAGE = AUTH_PROXY + IF9A_USR + "/head/up";
    public static final String IF9A_USR_DOWNLOAD_HEAD_IMAGE = AUTH_PROXY + IF9A_USR + "/head/down";

    /**
     * Public, unlike the other middle segments, and the TU paths built from it have no AUTH_PROXY
     * prefix. IF9A_TU_ therefore resolves to "/if9a/tu/relationships".
     */
    public static final String IF9A_TU = "/if9a/tu";
    public static final String IF9A_TU_SIGNUP = IF9A_TU + "/users";
    public static final String IF9A_TU_ = IF9A_TU + "/relationships";

    /**
     * Sync states are plain strings, two of them containing a space, so comparisons must match the
     * exact text.
     */
    public static final String ROUTE_FILE_SYNC_STATUS_DOWNLOADED = "downloaded";
    public static final String ROUTE_FILE_SYNC_STATUS_UPLOAD_NOT = "not upload";
    public static final String ROUTE_FILE_SYNC_STATUS_DOWNLOAD_NOT = "not download";
    public static final String ROUTE_FILE_SYNC_STATUS_UPLOADED = "uploaded";

    public static final String LOC_SENDER_WAKE_LOCK = "location_sender_wake_lock";

    public static final float ALERT_DISTANCE = 50.0f;
    public static final float LOCATION_ACCURACY = 10.0f;
    public static final float DEFAULT_ZOOM_LEVEL = 18f;
    public static final float LOCATION_ZOOM = 15.5f;
    /**
     * LatLng takes latitude first, then longitude.
     */
    public static final LatLng DEFAULT_MAP_CENTER_LATLNG = new LatLng(39.08662, 117.203887);
    /**
     * The long suffix makes this 10 * 1000 = 10,000 ms as a long. LOCATION_SEND_INTERVAL_MIN_VALUE
     * below holds the same 10,000 as an int.
     */
    public static final long LOCATION_REQUEST_TIMEOUT = 10 * 1000l;
    public static final int LOCATION_SEND_INTERVAL_MIN_VALUE = 10 * 1000;// 10 秒

    /**
     * The type codes are not contiguous: 0, 1, then 3.
     */
    public static final int LOCATION_TYPE_WGS84 = 0;
    public static final int LOCATION_TYPE_GCJ02 = 1;
    public static final int LOCATION_TYPE_OTHER = 3;

    public static final int TYPE_VEHICLE = 0;// 车
    public static final int TYPE_USER = 1;// 人 里程
    public static final int PNS_CONTACT_FAMILY = 0;// 家人
    public static final int PNS_CONTACT_FRIEND = 1;// 朋友

    public static final int PNS_NOTIFICATION_ADD_CONTACT = 0;
    public static final int PNS_NOTIFICATION_ACCEPT_CONTACT = 1;
    public static final int PNS_NOTIFICATION_PICKUP_YOU_INVITE = 2;
    public static final int PNS_NOTIFICATION_PICKUP_YOU_FEEDBACK = 3;
    public static final int PNS_NOTIFICATION_PICKUP_ME_INVITE = 4;
    public static final int PNS_NOTIFICATION_PICKUP_ME_FEEDBACK = 5;

    /**
     * Vehicle message codes fall in 200–299 and the USER_* codes in 100–199. Codes 208–211 extend
     * the vehicle range without the trailing note.
     */
    public static final int VEHICLE_RTDATA = 200;                 //200～299 vehicleNotification
    public static final int VEHICLE_RTLOCSPEED = 201;                 //200～299 vehicleNotification
    public static final int VEHICLE_GPSLOC = 202;                 //200～299 vehicleNotification
    public static final int VEHICLE_WORKSUMMARY = 203;                 //200～299 vehicleNotification
    public static final int VEHICLE_TIMENOTIFICATION = 204;                 //200～299 vehicleNotification
    public static final int VEHICLE_TIMELOCNOTIFICATION = 205;                 //200～299 vehicleNotification
    public static final int VEHICLE_OVERSPEEDNOTIFICATION = 206;                 //200～299 vehicleNotification
    public static final int VEHICLE_LOWVOLTAGENOTIFICATION = 207;                 //200～299 vehicleNotification
    public static final int VEHICLE_RTLOCSPEED_SHUTTLE_BUS = 208;
    public static final int VEHICLE_RTLOCSPEED_CAR_TRIP = 209;
    public static final int VEHICLE_RTDATA_SHUTTLE_BUS = 210;
    public static final int VEHICLE_RTDATA_CAR_TRIP = 211;

    public static final int USER_LOCSPEED = 100;                 //100～199 userNotification
    public static final int USER_TXTMESSAGE = 101;                 //100～199 userNotification
    public static final int USER_AUDIOMESSAGE = 102;                 //100～199 userNotification

    public static final int PENDING_CONTACT_REQUEST_OK = 0;
    public static final int PENDING_CONTACT_REQUEST_BY_ME = 1;
    public static final int PENDING_CONTACT_REQUEST_BY_OTHER = 2;

    /**
     * Not final, unlike the timing values below, so any class can change this 2000 at run time.
     */
    public static int AD_TIME = 2000;

    /**
     * 首页广告显示时间
     */
    public static final long ADVERTISEMENT_SHOW_TIME = 4000l;

    /**
     * 首页广告间隔时间
     */
    public static final long ADVERTISEMENT_INTERVAL = 1000l;

    /**
     * Evaluated in int arithmetic before widening to long: 1000 * 60 * 60 * 24 * 7 = 604,800,000
     * ms, which is one week and stays under the int maximum of 2,147,483,647. Multiplying by a
     * further factor of 4 (2,419,200,000) would overflow.
     */
    public static final long RE_LOGIN_PERIOD = 1000 * 60 * 60 * 24 * 7;// 更新token时间 ms * s * min * h * d

    /**
     * 5 * 1000 = 5,000 ms, typed as long.
     */
    public static final long TIMEOUT = 5 * 1000l;

    public static final int AVATAR_IMAGE_SIZE = 100;

    /**
     * 获取测试URI
     */
    public static void getBaseUri() {
        // Once BASE_URI is set, later calls leave it unchanged.
        if (BASE_URI == null) {
            try {
                // The assignment below runs only if this lookup of the app's own package returns
                // without throwing NameNotFoundException.
                BaseApplication.getContext().getPackageManager()
                        .getApplicationInfo(BaseApplication.getContext().getPackageName(), PackageManager.GET_META_DATA);
                BASE_URI = "http://api-server.example:8080";
                Log.i("readMetaDataFromApplication()", "URI=" + BASE_URI);
            } catch (PackageManager.NameNotFoundException e) {
                // On failure the exception is only logged, and BASE_URI remains null.
                Log.e("readMetaDataFromApplication()", e.toString());
            }
        }
    }

    public static boolean isProductServer() {
        // Requires BASE_URI to be non-null, since contains is called on it. With the address that
        // getBaseUri assigns, this returns false.
        return BASE_URI.contains("www.product-server.example");
    }

    private static Long startTime;
    // 是不是正在播放
    public static boolean isStart = false;
    // 是不是正在进行切换
    public static boolean isRemoval = false;
}
