/*
 * Stand-in for RxVolley's HttpCallback (com.kymjs.rxvolley, not served by any registry): what a
 * request answers, called on the main thread by RxVolley (this folder). A 2xx answer comes to
 * onSuccess(headers, body), which hands the body as UTF-8 text to onSuccess(String); any other
 * answer, or no answer, comes to onFailure with the HTTP status (-1 when nothing came back).
 */
package com.kymjs.rxvolley.client;

import java.nio.charset.Charset;
import java.util.Map;

public class HttpCallback {

    public void onSuccess(Map<String, String> headers, byte[] t) {
        onSuccess(new String(t, Charset.forName("UTF-8")));
    }

    public void onSuccess(String t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }
}
