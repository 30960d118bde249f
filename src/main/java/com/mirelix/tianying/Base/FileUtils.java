/*
 * Downloads a file with OkHttp on a background thread and saves it in the app's private files
 * directory. The resulting path reaches the main thread through onPostExecute, which posts it on
 * the default EventBus to whichever subscriber takes a String.
 */
package com.mirelix.tianying.Base;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * execute(url, name) downloads url into the app's files under name, then posts the file's
     * local path as a String on EventBus; a failed download posts nothing.
     */
    public static class DownloadFileAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the URL and params[1] the file name; a file that already has that name
            // is overwritten.
            File file = new File(BaseApplication.getContext().getFilesDir(), params[1]);
            try {
                Response response = new OkHttpClient().newCall(new Request.Builder().url(params[0]).build()).execute();
                if (!response.isSuccessful()) {
                    // On a non-success status the body is closed so the connection is released.
                    response.body().close();
                    return null;
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                // Copies the body in 8 KB chunks until read reports the end of the stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                return file.getAbsolutePath();
            } catch (Exception e) {
                Log.e("DownloadFileAsync", "download failed: " + params[0], e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            if (path != null) {
                EventBus.getDefault().post(path);
            }
        }
    }
}
