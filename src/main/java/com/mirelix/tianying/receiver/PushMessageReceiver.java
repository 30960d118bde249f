package com.mirelix.tianying.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.android.tpush.XGPushManager;

import de.greenrobot.event.EventBus;

/**
 * Receives the text messages the push service delivers to this app (declared in the manifest for
 * XGPushManager.ACTION_PUSH_MESSAGE) and hands their content to the main screen as a DialogEvent.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra(XGPushManager.EXTRA_CONTENT);
        Log.e("TPush", "收到消息:" + content);
        if (content != null) {
            EventBus.getDefault().post(new DialogEvent(content));
        }
    }
}
