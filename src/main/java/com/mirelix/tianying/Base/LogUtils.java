/*
 * Thin wrapper that sends debug messages straight to Android's Log.d.
 */
package com.mirelix.tianying.Base;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
