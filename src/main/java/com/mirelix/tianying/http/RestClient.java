/*
 * Builds Retrofit RestAdapters over OkHttp and hands out one lazily created RestService proxy per
 * target. Each of four static getters creates its adapter on the first call and returns the same
 * instance afterwards. Two of the services use Constants.BASE_URI, one sending JSON headers and
 * one sending form headers; the other two use fixed external hosts. All proxies implement the same
 * RestService interface, so any method can be invoked through any of them, and the chosen proxy
 * decides the host, headers and converter a request gets. Two shared Gson instances are also
 * exposed; they differ only in whether null fields are written.
 */
package com.mirelix.tianying.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mirelix.tianying.Base.CommonBack;
import com.mirelix.tianying.LoginAndRegister.ForgetRequest;
import com.mirelix.tianying.LoginAndRegister.LoginBackBean;
import com.mirelix.tianying.LoginAndRegister.LoginRequest;
import com.mirelix.tianying.LoginAndRegister.MsgBackBean;
import com.mirelix.tianying.LoginAndRegister.RegisterBackBean;
import com.mirelix.tianying.LoginAndRegister.RegisterRequest;
import com.mirelix.tianying.LoginAndRegister.VersionBackBean;
import com.mirelix.tianying.MineFragment.BindListRequest;
import com.mirelix.tianying.MineFragment.SetFenceRequest;
import com.mirelix.tianying.MineFragment.UnBindVehicleRequest;
import com.mirelix.tianying.MineFragment.UpDataBackBean;
import com.mirelix.tianying.NewBlueTooth.BindVehicleMsg;
import com.mirelix.tianying.SafeFragment.FancesBackBean;
import com.mirelix.tianying.SafeFragment.GetFancesRequest;
import com.mirelix.tianying.TripFragment.DayMesBackBean;
import com.mirelix.tianying.TripFragment.DayMsgRequest;
import com.mirelix.tianying.TripFragment.MakeTripBackBean;
import com.mirelix.tianying.TripFragment.MakeTripRequest;
import com.mirelix.tianying.TripFragment.TripBackBean;
import com.mirelix.tianying.TripFragment.TripRequest;
import com.mirelix.tianying.http.model.RestResponse;
import com.mirelix.tianying.http.request.CarSnRequest;
import com.mirelix.tianying.http.request.GetDayMsgRequest;
import com.mirelix.tianying.http.request.GetRoutesRequest;
import com.mirelix.tianying.http.request.SendMsgRequest;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.Streaming;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class RestClient {

    /**
     * Copied once, when RestClient initializes. If Constants.BASE_URI was null at that moment this
     * stays null, and later changes to Constants.BASE_URI do not reach adapters built here.
     */
    private static final String BASE_URL = Constants.BASE_URI;//URI

    /**
     * Each service field is assigned only inside its create method, and that method runs only when
     * its getter finds the field null.
     */
    private static RestService restNormalService;// 普通服务
    private static RestService restService;// 表单服务
    private static RestService amapRestService;//高德服务
    private static RestService boDaoRestService;//博道服务

    /**
     * Writes null fields explicitly. This instance backs the converters of both BASE_URI services
     * and of the service returned by GetFance, and RestUtils uses it to re-read untyped payloads.
     * Dates use year-month-day, a literal T, time with milliseconds, then a literal Z.
     */
    private static Gson mGson = new GsonBuilder().setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'").serializeNulls().create();
    /**
     * Same date format, but null fields are omitted. It is returned by getGsonNull and is not
     * attached to any adapter here.
     */
    private static Gson mGson2 = new GsonBuilder().setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'").create();

    /**
     * Used only by the normal service. Every request is marked as a JSON body and asks for JSON
     * back.
     */
    private static RequestInterceptor restInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            request.addHeader("Content-Type", "application/json");
            request.addHeader("Accept", "application/json");
        }
    };

    private static RequestInterceptor restFormInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            request.addHeader("Accept", "application/json");
        }
    };

    private static void createRestFormClient() {
        // All four create methods configure the same timeouts: 60 s connect, 60 s read and 120 s
        // write. A change here must be repeated in the other three.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(120, TimeUnit.SECONDS);

        // BASIC logging records the request method and URL and the response status and time,
        // without headers or bodies.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setEndpoint(BASE_URL)
                .setConverter(new GsonConverter(mGson))
                .setRequestInterceptor(restFormInterceptor)
                .setClient(new OkClient(okHttpClient))
                .build();
        // Produces a dynamic proxy for RestService. Its void methods with a Callback run
        // asynchronously and report to that callback.
        restService = restAdapter.create(RestService.class);
    }

    /**
     * Identical to createRestFormClient except for the interceptor, which adds the JSON
     * Content-Type header.
     */
    private static void createRestNormalClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(120, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setEndpoint(BASE_URL)
                .setConverter(new GsonConverter(mGson))
                .setRequestInterceptor(restInterceptor)
                .setClient(new OkClient(okHttpClient))
                .build();
        restNormalService = restAdapter.create(RestService.class);
    }

    /**
     * 表单服务
     */
    public static RestService getRestService() {
        // The first call builds the adapter; every later call returns the stored proxy.
        if (restService == null) {
            createRestFormClient();
        }
        return restService;
    }

    /**
     * 高德地图
     */
    public static RestService getAmapRestService() {
        if (amapRestService == null) {
            createRestAMap();
        }
        return amapRestService;
    }

    /**
     * 博道
     */
    public static RestService GetFance() {
        if (boDaoRestService == null) {
            createRestFormBoDao();
        }
        return boDaoRestService;
    }

    private static void createRestFormBoDao() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(120, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                // 博道定位信息后台地址
                .setEndpoint("http://api.gpslink.cn")
                .setConverter(new GsonConverter(mGson))
                .setRequestInterceptor(restFormInterceptor)
                .setClient(new OkClient(okHttpClient))
                .build();
        boDaoRestService = restAdapter.create(RestService.class);
    }

    /**
     * Unlike the other three, this adapter sets no converter and no interceptor, so conversion
     * falls back to Retrofit's default. FULL logging records headers and bodies of every request
     * and response.
     */
    private static void createRestAMap() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(120, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setEndpoint(" http://restapi.amap.com")
                .setClient(new OkClient(okHttpClient))
                .build();
        amapRestService = restAdapter.create(RestService.class);
    }

    /**
     * Lazily builds the service that sends the JSON Content-Type header.
     */
    public static RestService getRestNormalService() {
        if (restNormalService == null) {
            createRestNormalClient();
        }
        return restNormalService;
    }

    public static Gson getGson() {
        return mGson;
    }

    public static Gson getGsonNull() {
        return mGson2;
    }

    public interface RestService {

        // 我的
        @POST("/qjiang/v1/machine/getweilan/impl")
        void getFenceMsg(@Body CarSnRequest requestData, Callback<RestResponse> callback);

        /**
         * Takes the same CarSnRequest body as getFenceMsg, and both report through the generic
         * RestResponse.
         */
        @POST("/qjiang/v1/machine/snappallinfoimpl")
        void updateCarLocation(@Body CarSnRequest requestData, Callback<RestResponse> callback);

        @POST("/qjiang/v1/machine/routeinfo/get")
        void getRoutes(@Body GetRoutesRequest request, Callback<RestResponse> callback);

        /**
         * Login and register map directly to dedicated response beans instead of RestResponse.
         */
        @POST("/qjiang/v1/actors/app/login")
        void login(@Body LoginRequest request, Callback<LoginBackBean> callback);

        @POST("/qjiang/v1/actors/app/register")
        void register(@Body RegisterRequest request, Callback<RegisterBackBean> callback);


        @GET("/qjiang/v1/actors/message/authentication/{msg}")
        void getMsg(@Path("msg") String msg, @Query("type") int type, Callback<MsgBackBean> callback);

        @GET("/qjiang/v1/versions")
        void getVersion(@Query("platform") String platform, Callback<VersionBackBean> callback);

        @POST("/qjiang/v1/machines/machine/sum/10days")
        void getDayMsg(@Body GetDayMsgRequest request, Callback<RestResponse> callback);

        @Multipart
        @POST("/qjiang/v1/actors/app/update")
        void upDataUserInfo(@Part("params") TypedString requestData,
                            @Part("avatar") TypedFile typedFile,
                            Callback<UpDataBackBean> callback);

        @POST("/qjiang/v1/machines/machine/bind/list")
        void bindVehicleList(@Body BindListRequest request, Callback<RestResponse> callback);

        @POST("/qjiang/v1/machines//machine/sum/30daysty")
        void dayDataMsg(@Body GetDayMsgRequest request, Callback<DayMesBackBean> callback);

        // 首页经纬度请求
        @PUT("/api/Fances")
        void getBoDaoLocation(@Header("Authorization") String token,
                              @Body GetFancesRequest request,
                              Callback<FancesBackBean> callback);


        //忘记密码
        @POST("/qjiang/v1/actors/app/resetpassword")
        void forgetPass(@Body ForgetRequest request, Callback<CommonBack> callback);

        //蓝牙绑定车辆
        @POST("/qjiang/v1/machines/machine/bind/machine")
        void BindVehicleFromBt(@Body BindVehicleMsg request, Callback<BaseCallBack> callback);

        //解绑车辆
        @POST("/qjiang/v1/machines/machine/unbind/machine")
        void unBindVehicle(@Body UnBindVehicleRequest request, Callback<RestResponse> callback);

        //设置电子围栏
        @POST("/qjiang/v1/machine/setweilan/impl")
        void setFenceMsg(@Body SetFenceRequest request, Callback<RestResponse> callback);

        //历史轨迹
        @POST("/qjiang/v1/messages/machines/route")
        void getVehicleTrip(@Body TripRequest request, Callback<TripBackBean> callback);

        //新轨迹
        @POST("/qjiang/v1/messages/machines/routeafter")
        void getMoreTrip(@Body TripRequest request, Callback<TripBackBean> callback);

        //发送控制命令
        @POST("/qjiang/v1/mt/controll")
        void sendBLeMsg(@Body SendMsgRequest request, Callback<RestResponse> callback);

        //当日数据
        @POST("/qjiang/v1/machines/machine/sum/day")
        void dayMsg(@Body DayMsgRequest request, Callback<DayMesBackBean> callback);

        //获取地图图片
        @Streaming
        @GET("/v3/staticmap")
        void getTripMap(@Query("size") String size,
                        @Query("markers") String markers,
                        @Query("paths") String paths,
                        @Query("key") String key,
                        Callback<Response> callback);

        // 发起行程
        @POST("/qjiang/v1/messages/machines/rqtrip")
        void makeTrip(@Body MakeTripRequest requset, Callback<MakeTripBackBean> callback);

    }
}
