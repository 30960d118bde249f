/*
 * Builds, on first use, one shared Retrofit service for two POST calls on Constants.BASE_URI:
 * repair stores near a point, and a vehicle's position and satellite signal. Both send their
 * request object as a Gson JSON body and deliver the reply as BaseCallBack through a Retrofit
 * callback.
 */
package com.mirelix.tianying.http;

import com.mirelix.tianying.SafeFragment.RepireStoreRequest;
import com.mirelix.tianying.SafeFragment.SatelliteRequest;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 维修点与卫星信号服务: the repair stores near a point and the vehicle's position and signal, on
 * the app's own server (Constants.BASE_URI), in the form of RestClient's form service.
 */
public class RestClientRepair {

    private static RestService restService;

    /**
     * Runs for every request of this service and asks for JSON replies.
     */
    private static RequestInterceptor restFormInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            request.addHeader("Accept", "application/json");
        }
    };

    private static void createRestFormClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        // Writes may take twice as long as reads and connects before timing out.
        okHttpClient.setWriteTimeout(120, TimeUnit.SECONDS);

        // Uses RestClient's Gson, so both clients read and write JSON with the same settings.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setEndpoint(Constants.BASE_URI)
                .setConverter(new GsonConverter(RestClient.getGson()))
                .setRequestInterceptor(restFormInterceptor)
                .setClient(new OkClient(okHttpClient))
                .build();
        restService = restAdapter.create(RestService.class);
    }

    public static RestService getRestService() {
        // Created on the first call; later calls return the same instance.
        if (restService == null) {
            createRestFormClient();
        }
        return restService;
    }

    /**
     * Retrofit 1 style: void methods that take a Callback run asynchronously, and success or
     * failure arrives on that callback.
     */
    public interface RestService {

        //附近维修点
        @POST("/qjiang/v1/machine/repairstore/get")
        void findRepireStore(@Body RepireStoreRequest request, Callback<BaseCallBack> callback);

        //车辆位置与信号
        @POST("/qjiang/v1/machine/satellite/get")
        void getSatelliteNum(@Body SatelliteRequest request, Callback<BaseCallBack> callback);
    }
}
