/*
 * Wraps four backend calls so screens get typed results instead of RestResponse envelopes. Each
 * method fills a request object, taking the account or device id from values saved through SpUtils
 * where needed, and sends it through RestClient's service. It then answers through its own
 * callback interface. A reply counts only when the HTTP status is 200 and mErrorCode is the string
 * "0"; the data is then turned into the model by writing mData back to JSON and reading it again
 * with RestClient's Gson. Nothing is cached or shared between calls.
 */
package com.mirelix.tianying.utils;

import com.google.gson.reflect.TypeToken;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.MineFragment.BindListRequest;
import com.mirelix.tianying.MineFragment.UnBindVehicleRequest;
import com.mirelix.tianying.http.RestClient;
import com.mirelix.tianying.http.model.BindCar;
import com.mirelix.tianying.http.model.CarLocation;
import com.mirelix.tianying.http.model.RestResponse;
import com.mirelix.tianying.http.model.RouteBean;
import com.mirelix.tianying.http.request.CarSnRequest;
import com.mirelix.tianying.http.request.GetRoutesRequest;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Backend calls whose RestResponse data is unwrapped to the app's models. Each callback gets null
 * (or false) when the request fails or the server answers a non-"0" errorCode.
 */
public class RestUtils {

    /**
     * Asks the backend for the current location of the vehicle with serial snId; the callback
     * receives the parsed CarLocation or null.
     */
    public static void updateCarLocation(String snId, final UpdateCarLocationCallback callback) {
        CarSnRequest request = new CarSnRequest();
        request.sn = snId;
        request.sncpy = "1";
        RestClient.getRestService().updateCarLocation(request, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {
                // Both checks are needed: a 200 reply can still carry an error code, and putting
                // "0" first in the equals call also copes with a null mErrorCode.
                if (response.getStatus() == 200 && "0".equals(restResponse.mErrorCode)) {
                    // mData is serialized and parsed again so Gson builds a CarLocation from
                    // whatever object it holds.
                    String jsonStr = RestClient.getGson().toJson(restResponse.mData);
                    callback.updateCarLocationCallback(RestClient.getGson().fromJson(jsonStr, CarLocation.class));
                } else {
                    callback.updateCarLocationCallback(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.updateCarLocationCallback(null);
            }
        });
    }

    public interface UpdateCarLocationCallback {
        void updateCarLocationCallback(CarLocation location);
    }

    public static void getBindCars(final GetBindCarsCallback callback) {
        BindListRequest request = new BindListRequest();
        // Expects AccountId to have been saved as a decimal number; Long.parseLong throws before
        // any request is sent when it holds anything else, including when it is absent.
        request.user_id = Long.parseLong(SpUtils.getString("AccountId", null));
        RestClient.getRestService().bindVehicleList(request, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {
                if (response.getStatus() == 200 && "0".equals(restResponse.mErrorCode)) {
                    String jsonStr = RestClient.getGson().toJson(restResponse.mData);
                    // The anonymous TypeToken keeps the List<BindCar> element type, which a plain
                    // List.class would lose, so the items come back as BindCar objects.
                    List<BindCar> cars = RestClient.getGson().fromJson(jsonStr,
                            new TypeToken<List<BindCar>>() {
                            }.getType());
                    callback.getBindCarsCallback(cars);
                } else {
                    callback.getBindCarsCallback(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.getBindCarsCallback(null);
            }
        });
    }

    public interface GetBindCarsCallback {
        void getBindCarsCallback(List<BindCar> cars);
    }

    public static void unBindCar(String controllerId, final UnbindCarCallback callback) {
        UnBindVehicleRequest request = new UnBindVehicleRequest();
        // Unlike getBindCars, the id is sent as the stored string without parsing.
        request.user_id = SpUtils.getString("AccountId", null);
        request.controller_id = controllerId;
        RestClient.getRestService().unBindVehicle(request, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {
                // Success uses the same 200 plus "0" test as the other calls; no data is read.
                callback.unbindCarCallback(response.getStatus() == 200 && "0".equals(restResponse.mErrorCode));
            }

            @Override
            public void failure(RetrofitError error) {
                callback.unbindCarCallback(false);
            }
        });
    }

    public interface UnbindCarCallback {
        void unbindCarCallback(boolean isSuccess);
    }

    /**
     * Fetches one page of trips for the vehicle saved as DeviceID; pagesize and pagenumber are
     * passed as given, and the callback gets the parsed list or null.
     */
    public static void getRoutes(int pagesize, int pagenumber, final GetRoutesCallback callback) {
        GetRoutesRequest request = new GetRoutesRequest();
        request.controllerId = SpUtils.getString("DeviceID", null);
        request.pagenumber = pagenumber;
        request.pagesize = pagesize;
        RestClient.getRestService().getRoutes(request, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {
                if (response.getStatus() == 200 && "0".equals(restResponse.mErrorCode)) {
                    String jsonStr = RestClient.getGson().toJson(restResponse.mData);
                    List<RouteBean> list = RestClient.getGson().fromJson(jsonStr,
                            new TypeToken<List<RouteBean>>() {
                            }.getType());
                    callback.getRoutesCallback(list);
                } else {
                    callback.getRoutesCallback(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.getRoutesCallback(null);
            }
        });
    }

    public interface GetRoutesCallback {
        void getRoutesCallback(List<RouteBean> list);
    }
}
