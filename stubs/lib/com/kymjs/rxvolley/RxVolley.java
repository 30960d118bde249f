/*
 * Stand-in for RxVolley (com.kymjs.rxvolley, an HTTP library no registry serves): it hands each
 * request to OkHttp 2.7.5 and calls the HttpCallback back on the main thread. Methods as the
 * callers number them: 0 GET (parameters in the query), 1 POST, 2 PUT; content type 0 sends the
 * parameters as a form, 1 sends the JSON body. It keeps no cache (every caller turns caching off),
 * so shouldCache and cacheTime change nothing.
 */
package com.kymjs.rxvolley;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public class RxVolley {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(String url, HttpParams params, HttpCallback callback) {
        new Builder().httpMethod(1).url(url).params(params).callback(callback).doTask();
    }

    public static class Builder {
        private int httpMethod;
        private String url;
        private int contentType;
        private HttpParams params = new HttpParams();
        private HttpCallback callback = new HttpCallback();
        private String encoding = "UTF-8";

        public Builder httpMethod(int httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder contentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder params(HttpParams params) {
            this.params = params;
            return this;
        }

        public Builder shouldCache(boolean shouldCache) {
            return this;
        }

        public Builder cacheTime(int cacheTime) {
            return this;
        }

        public Builder callback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder encoding(String encoding) {
            this.encoding = encoding;
            return this;
        }

        public void doTask() {
            Request.Builder request = new Request.Builder();
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
            if (httpMethod == 0) {
                HttpUrl.Builder query = HttpUrl.parse(url).newBuilder();
                for (Map.Entry<String, String> param : params.getUrlParams().entrySet()) {
                    query.addQueryParameter(param.getKey(), param.getValue());
                }
                request.url(query.build()).get();
            } else {
                // Any method number other than 0 and 2 is sent as POST here, whereas RxVolley,
                // which numbers its methods as Volley does, sends 3 as DELETE and has further
                // methods after it.
                request.url(url).method(httpMethod == 2 ? "PUT" : "POST", body());
            }
            client.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(-1, e.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    final int code = response.code();
                    final byte[] bytes = response.body().bytes();
                    final Map<String, String> headers = new LinkedHashMap<>();
                    for (String name : response.headers().names()) {
                        headers.put(name, response.header(name));
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code >= 200 && code < 300) {
                                callback.onSuccess(headers, bytes);
                            } else {
                                callback.onFailure(code, new String(bytes, Charset.forName("UTF-8")));
                            }
                        }
                    });
                }
            });
        }

        private RequestBody body() {
            if (contentType == 1) {
                String json = params.getJsonParams() == null ? "{}" : params.getJsonParams();
                return RequestBody.create(MediaType.parse("application/json; charset=" + encoding), json);
            }
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> param : params.getUrlParams().entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            return form.build();
        }
    }
}
