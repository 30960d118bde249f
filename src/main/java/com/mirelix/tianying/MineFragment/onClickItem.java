/*
 * Callback that hands the chosen BluetoothDevice to whoever implements it.
 */
package com.mirelix.tianying.MineFragment;

import android.bluetooth.BluetoothDevice;

/**
 * 连接蓝牙设备
 */
public interface onClickItem {
    void onBtClick(BluetoothDevice device);
}
