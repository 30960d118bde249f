/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves: the
 * callback of XGPushManager's register and unregister calls. See XGPushManager.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
