/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves; the
 * real one is a push server and a service on the phone. Only what the app calls: registerPush ties
 * the app to an account and answers with a device token, unregisterPush unties it. pushTextMessage
 * is what the push service does when a text message is pushed to that account: it delivers the
 * text to the app's receiver as the broadcast ACTION_PUSH_MESSAGE (extra EXTRA_CONTENT). Callbacks
 * come on the main looper, as the real service answers after its server round trip.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String EXTRA_CONTENT = "content";

    private static Context registeredContext;
    private static String registeredAccount;

    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        registeredContext = context.getApplicationContext();
        registeredAccount = account;
        final String token = UUID.nameUUIDFromBytes((registeredContext.getPackageName() + "/" + account).getBytes()).toString();
        Log.i("XGPushManager", "registered account " + account);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }

    public static void unregisterPush(Context context, final XGIOperateCallback callback) {
        Log.i("XGPushManager", "unregistered account " + registeredAccount);
        registeredContext = null;
        registeredAccount = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null, 0);
            }
        });
    }

    /** Delivers content to the app registered for account; false when no app registered it. */
    public static boolean pushTextMessage(String account, String content) {
        if (registeredContext == null || !account.equals(registeredAccount)) {
            return false;
        }
        Intent intent = new Intent(ACTION_PUSH_MESSAGE);
        intent.setPackage(registeredContext.getPackageName());
        intent.putExtra(EXTRA_CONTENT, content);
        registeredContext.sendBroadcast(intent);
        return true;
    }
}
