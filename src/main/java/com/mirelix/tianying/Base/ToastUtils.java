/*
 * Shows Android toasts through the application context, so callers need no Activity. Every method
 * first checks one global switch, and the class cannot be instantiated.
 */
package com.mirelix.tianying.Base;

import android.widget.Toast;

public class ToastUtils {

    /**
     * A global switch checked by every show method; setting it to false silences all toasts
     * app-wide.
     */
    public static boolean isShow = true;

    /**
     * 隐藏默认构造器
     */
    private ToastUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void showShort(CharSequence message) {
        if (isShow)
            Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * This overload takes a string resource id rather than text.
     */
    public static void showShort(int message) {
        if (isShow)
            Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence message) {
        if (isShow)
            Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(int message) {
        if (isShow)
            Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The duration is handed straight to Toast.makeText without any conversion.
     */
    public static void show(CharSequence message, int duration) {
        if (isShow)
            Toast.makeText(BaseApplication.getContext(), message, duration).show();
    }

    public static void show(int message, int duration) {
        if (isShow)
            Toast.makeText(BaseApplication.getContext(), message, duration).show();
    }
}
