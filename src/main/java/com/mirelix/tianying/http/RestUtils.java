/*
 * Wraps server calls whose results arrive as a BaseCallBack envelope and hands each caller a typed
 * result through a small listener interface. A response succeeds only when the HTTP status is 200
 * and the error code is "0". On success the untyped data is written back to JSON and read again as
 * the target type with RestClient's shared Gson. Every other outcome, including a network failure,
 * reaches the listener as null. NoBleSendMsg is different: it posts a control command through
 * RestClient's form service and ignores the reply.
 */
package com.mirelix.tianying.http;

import com.google.gson.reflect.TypeToken;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.Base.ToastUtils;
import com.mirelix.tianying.SafeFragment.RepireStoreBackBean;
import com.mirelix.tianying.SafeFragment.RepireStoreRequest;
import com.mirelix.tianying.SafeFragment.SatelliteRequest;
import com.mirelix.tianying.SafeFragment.SignalPowerBackBean;
import com.mirelix.tianying.http.model.RestResponse;
import com.mirelix.tianying.http.request.SendMsgRequest;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RestUtils {


    public static void findRepire(RepireStoreRequest repireStoreRequest, final FindRepireBack findRepireBack) {

        RestClientRepair.getRestService().findRepireStore(repireStoreRequest, new Callback<BaseCallBack>() {
            @Override
            public void success(BaseCallBack baseCallBack, Response response) {
                // Both checks must pass. A 200 response whose error code is anything other than
                // "0" still yields null.
                if (response.getStatus() == 200 && baseCallBack.mErrorCode.equals("0")) {
                    // mData is typed Object, so it is round-tripped through JSON. Parsing with a
                    // TypeToken keeps the RepireStoreBackBean element type that erasure would
                    // otherwise lose.
                    String jsonStr = RestClient.getGson().toJson(baseCallBack.mData);
                    List<RepireStoreBackBean> results = RestClient.getGson().fromJson(jsonStr,
                            new TypeToken<List<RepireStoreBackBean>>() {
                            }.getType());
                    findRepireBack.getStoreListener(results);
                } else {
                    findRepireBack.getStoreListener(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                findRepireBack.getStoreListener(null);
            }
        });

    }

    /**
     * Receives the store list, or null on any failure, so implementations have to check for null.
     */
    public interface FindRepireBack {
        void getStoreListener(List<RepireStoreBackBean> reBackBeanList);
    }

    public static void getSinalPower(final signalPowerBack signalPowerBack) {
        // Without a saved DeviceID, no request is sent and the callback gets null immediately.
        String deviceId = SpUtils.getString("DeviceID", null);
        if (deviceId != null) {
            SatelliteRequest satelliteRequest = new SatelliteRequest();
            satelliteRequest.sn = SpUtils.getString("DeviceID", null);
            satelliteRequest.sncpy = 1;
            RestClientRepair.getRestService().getSatelliteNum(satelliteRequest, new Callback<BaseCallBack>() {
                @Override
                public void success(BaseCallBack baseCallBack, Response response) {
                    if (response.getStatus() == 200 && baseCallBack.mErrorCode.equals("0")) {
                        String jsonStr = RestClient.getGson().toJson(baseCallBack.mData);
                        SignalPowerBackBean signalPowerBean = RestClient.getGson().fromJson(jsonStr,
                                SignalPowerBackBean.class);
                        signalPowerBack.signalPowerBack(signalPowerBean);
                    } else {
                        // Shown only when the server answered but the status or error code did not
                        // match. The prompt asks the user to bind a vehicle. Network failures
                        // below return null without a message.
                        ToastUtils.showShort("请绑定车辆");
                        signalPowerBack.signalPowerBack(null);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    signalPowerBack.signalPowerBack(null);
                }
            });
        } else {
            signalPowerBack.signalPowerBack(null);
        }
    }

    /**
     * The callback receives null whenever no signal data could be read.
     */
    public interface signalPowerBack {
        void signalPowerBack(SignalPowerBackBean s);
    }

    /**
     * 不经蓝牙，通过服务器发送控制命令
     *
     * @param gpsid
     * @param type
     * @param parm
     */

    public static void NoBleSendMsg(String gpsid, int type, String parm) {
        // The command is built from the three arguments and sent through the form service from
        // RestClient.getRestService.
        final SendMsgRequest request = new SendMsgRequest();
        request.gpsid = gpsid;
        request.cmd = type;
        request.parm = parm;
        RestClient.getRestService().sendBLeMsg(request, new Callback<RestResponse>() {
            // Both callbacks are empty, so the caller cannot tell success from failure. The method
            // returns before the request completes.
            @Override
            public void success(RestResponse restResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

}
