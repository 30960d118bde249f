/*
 * Runs Bluetooth LE links to a vehicle controller as a bound service. The binder scans for a
 * device whose name matches the stored "DeviceID" and connects through one GATT callback, which
 * finds the characteristic with UUID 0000ffe1-0000-1000-8000-00805f9b34fb, enables its
 * notifications and sends a first hex command chosen from stored flags. Replies reach getData,
 * which turns them into state, light and password results posted as EventBus events and
 * broadcasts. The current gatt, the communication characteristic, the last connected device and
 * the candidate list with its index are shared by all of these. An 8 second timeout or a refused
 * password moves on to the next candidate.
 */
package com.mirelix.tianying.NewBlueTooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.support.v4.content.LocalBroadcastManager;

import com.mirelix.tianying.Base.BaseValue;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.Event.BleMessageEvent;
import com.mirelix.tianying.Event.DisConnectionEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BtService extends Service {

    /**
     * Position in bluetoothDevices of the candidate being tried. getDeviceList resets it to 0, and
     * a timeout or a refused password advances it.
     */
    private int deviceIndex = 0;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice bluetoothDevice;
    private BtBinder btBinder;
    private BluetoothGatt bluetoothGatt;
    private List<BluetoothDevice> bluetoothDevices = new ArrayList<>();
    private String pass;
    /**
     * Rebuilt for every notification in getData, but posted only when a password reply is
     * accepted.
     */
    private StopFindEvent event;
    private BindVehicleMsg bindVehicleMsg;
    /**
     * These objects are created once in onCreate and reused for every post. A subscriber that
     * keeps an earlier event will see its fields changed by later posts.
     */
    private VehicleStateEvent stateEvent;
    private VehicleLightEvent lightEvent;
    private DisConnectionEvent disConnectionEvent;
    /**
     * Set once the ffe1 characteristic is found. CommunicationWrite does nothing while this or
     * bluetoothGatt is null.
     */
    private BluetoothGattCharacteristic communicationChar;
    private BleMessageEvent messageEvent;

    /**
     * Reconnect path: each scan result is compared by name with the stored "DeviceID", and results
     * without a name are skipped.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.e("1000000000000001", "扫描设备---"+device.getName());
            if (device != null && device.getName()!=null&&device.getName().equals(SpUtils.getString("DeviceID",null))) {
                    Log.e("BLe","找到蓝牙了");
                    // The scan is stopped on the first match. isFirstConnection is cleared, so
                    // onServicesDiscovered picks the first command from the stored flags instead
                    // of the password request.
                    btBinder.stopScanDevice(0);
                    BaseValue.isFirstConnection = false;
                    BaseValue.hasScanDevice = true;
                    // The connection starts 800 ms later on the handler, not inside the scan
                    // callback.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("10000000--00000001", device.getName().toString() + "---连接0001010100" + "1");
                            btBinder.connection(device);
                        }
                    }, 800);
                }

        }
    };


    /**
     * Connection timeout of 8 seconds with one-second ticks. It is started by connection() and
     * cancelled when the ffe1 characteristic is found or the link drops. The log uses integer
     * division, so 7999 ms remaining prints 7.
     */
    private CountDownTimer timer = new CountDownTimer(8000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("1000000000000001", "超时时间" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            //超时后，假设当前的设备已经失效，继续进行下一个队列的连接
            Log.e("1000000000000001", "超时以后需要进行重新的连接");
            // On expiry it closes the current link, broadcasts the timeout action and
            // pre-increments deviceIndex, so after index 0 the device at index 1 is tried.
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
            }
            Intent intent = new Intent("com.mirelix.tianying.OutOfTime");
            sendBroadcast(intent);
            setData(++deviceIndex);

        }
    };

    /**
     * The service is constructed on the main thread, so this handler is tied to the main looper,
     * and every queued command runs there.
     */
    private MyHandler handler = new MyHandler();

    @Override
    public void onCreate() {
        super.onCreate();
        if (btBinder == null) {
            btBinder = new BtBinder();
        }
        bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        bindVehicleMsg = new BindVehicleMsg();
        stateEvent = new VehicleStateEvent();
        lightEvent = new VehicleLightEvent();
        disConnectionEvent = new DisConnectionEvent();
        messageEvent = new BleMessageEvent();
    }


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        Log.e("BtService_btBinder", btBinder.toString());
        return btBinder;
    }

    /**
     * Connects to the candidate at the given index after 200 ms. Once the index reaches the list
     * size, nothing more happens. With three candidates, indexes 0, 1 and 2 are tried, and a call
     * with 3 only logs.
     */
    private void setData(final int deviceIndex) {
        Log.e("1000000000000001", "当前的设备" + deviceIndex + "设备列表数量" + bluetoothDevices.size());
        if (deviceIndex >= bluetoothDevices.size()) {
            //设备全部扫描完毕
            Log.e("1000000000000001", "设备全部扫描完毕");
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    btBinder.connection(bluetoothDevices.get(deviceIndex));
                }
            }, 200);
        }
    }

    /**
     * Turns message codes into controller commands. Code 1 sends the fixed password request. Codes
     * 2 and 3 splice the stored "ConnectionPass" into the hex frame, so a password must have been
     * saved first. Other codes are ignored.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.e("1000000000000001", "请求密码指令");
                    btBinder.CommunicationWrite("00000000000018180D0D010000000000000D0A");
                    break;
                case 2:
                    Log.e("1000000000000001", "请求车辆状态指令");
                    Log.e("1000000000000001", SpUtils.getString("ConnectionPass",null));
                    btBinder.CommunicationWrite("00000000000018180D04" + SpUtils.getString("ConnectionPass",null) + "0100000D0A");
                    break;
                case 3:
                    Log.e("1000000000000001", "请求光感大灯状态指令");
                    btBinder.CommunicationWrite("00000000000018180D06" + SpUtils.getString("ConnectionPass",null) + "6500000D0A");
                    // The second light command goes out 1500 ms after the first, posted on the
                    // handler so its thread is not blocked meanwhile.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("1000000000000001", "请求延迟大灯状态指令");
                            btBinder.CommunicationWrite("00000000000018180D05" + SpUtils.getString("ConnectionPass",null) + "1771000D0A");
                        }
                    }, 1500);
                    break;
            }
        }
    }

    /**
     * Posts a runnable that, after time milliseconds, queues message what. The command therefore
     * goes out through handleMessage on the handler's thread rather than from the caller.
     */
    private void delaySendMsg(int time, final int what) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(what);
            }
        }, time);
    }

    /**
     * GATT events for every connection opened by connection(). All attempts share this one
     * callback object.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.e("COnneclsdkfas", status + "-----蓝牙连接新的状态" + newState);

            // The gatt is stored and the state handled only when the status is success. Only
            // connected leads on to service discovery.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                bluetoothGatt = gatt;
                switch (newState) {
                    case BluetoothGatt.STATE_CONNECTING:
                        Log.e("1000000000000001", "正在连接");
                        break;
                    case BluetoothGatt.STATE_CONNECTED:
                        //连接成功后，查找服务
                        gatt.discoverServices();
                        Log.e("1000000000000001", "连接成功");
                        break;
                    case BluetoothGatt.STATE_DISCONNECTING:
                        Log.e("1000000000000001", "断开连接中");
                        BaseValue.BtIsConnection = false;
                        break;
                }

            }

            // This runs whatever the status. A drop to disconnected cancels the timeout, clears
            // the flag, notifies subscribers and closes the gatt. If a "DeviceID" is stored,
            // scanning restarts so leScanCallback can reconnect to that device.
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                timer.cancel();
                BaseValue.BtIsConnection = false;
                EventBus.getDefault().post(disConnectionEvent);
                gatt.close();
                if(SpUtils.getString("DeviceID",null)!= null){
                    bluetoothAdapter.startLeScan(leScanCallback);
                }
            }
        }

        // Searches every characteristic of every service for the ffe1 UUID. Finding it is what
        // counts as an established connection; without it the timer keeps running and may move on
        // to the next candidate.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {//发现服务
            super.onServicesDiscovered(gatt, status);
            bluetoothGatt = gatt;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("1000000000000001", "Service成功");
                List<BluetoothGattService> data = gatt.getServices();
                for (BluetoothGattService service : data) {
                    List<BluetoothGattCharacteristic> characdata = service.getCharacteristics();
                    for (BluetoothGattCharacteristic characteristic : characdata) {
                        if (characteristic.getUuid().toString().equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {
                            timer.cancel();
                            Log.e("1000000000000001:  ", "获取到的服务特征值" + characteristic.toString());
                            communicationChar = characteristic;
                            // Notifications need both the local flag and a descriptor write, so
                            // the characteristic's notification descriptor (2902) is given
                            // ENABLE_NOTIFICATION_VALUE.
                            boolean isEnableNotification = gatt.setCharacteristicNotification(characteristic, true);
                            //接收Notification。大部分的传输都是这个方法传输。Read方法不太一样。接收数据。收接口回调中的onCharacteristicChanged方法。
                            if (isEnableNotification) {
                                List<BluetoothGattDescriptor> descriptorList = characteristic.getDescriptors();
                                //遍历这个Characteristic下面可用的Descriptor。
                                if (descriptorList != null && descriptorList.size() > 0) {
                                    for (BluetoothGattDescriptor descriptor : descriptorList) {
                                        if (descriptor.getUuid().toString().equals("00002902-0000-1000-8000-00805f9b34fb")) {
                                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                            gatt.writeDescriptor(descriptor);
                                        }
                                    }
                                }
                            }
                            BaseValue.BtIsConnection = true;
                            Log.e("1000000000000001", "蓝牙连接成功-未寻觅吗");
                            Log.e("1000000000000001", "isFirstConnection" + BaseValue.isFirstConnection);
                            // Chooses the first command, sent after 200 ms. A first connection or
                            // a stored isFindVehicle sends the password request (1). Otherwise
                            // inLightSet picks the light request (3), and its absence picks the
                            // vehicle state request (2).
                            if (BaseValue.isFirstConnection) {
                                delaySendMsg(200, 1);
                                Log.e("1000000000000001", "第一次连接");
                            } else {
                                if (SpUtils.getBoolean("isFindVehicle",false)) {
                                    Log.e("1000000000000001", "isFindVehicle" + SpUtils.getBoolean("isFindVehicle",false));
                                    delaySendMsg(200, 1);
                                } else {
                                    if (!SpUtils.getBoolean("inLightSet",false)) {
                                        delaySendMsg(200, 2);
                                    } else {
                                        delaySendMsg(200, 3);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("1000000000000001", "，写入成功了，等待回调");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Only the log is limited to the communication characteristic; getData parses
            // notifications from any characteristic.
            if(characteristic.equals(communicationChar)){
                Log.e("1000000000000001", "蓝牙反馈" + BaseUtils.byteTX(characteristic.getValue()));
            }
            getData(characteristic);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the pending steps, the scan and the timeout, and closes the link.
        handler.removeCallbacksAndMessages(null);
        btBinder.stopScanDevice(0);
        timer.cancel();
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
    }

    /**
     * Every notification is first posted raw in messageEvent.notify and broadcast as
     * connectionSuccess. Its text from BaseUtils.byteTX is then parsed. The first 8 characters
     * select the reply type; a reply shorter than the 16 characters the types read is not parsed,
     * and unknown types are ignored.
     */
    private void getData(BluetoothGattCharacteristic characteristic) {
        event = new StopFindEvent();
        event.setPass("0");
        messageEvent.notify = BaseUtils.byteTX(characteristic.getValue());
        EventBus.getDefault().post(messageEvent);
        Intent intentSuccess = new Intent("com.mirelix.tianying.connectionSuccess");
        sendBroadcast(intentSuccess);
        String msgDataString = BaseUtils.byteTX(characteristic.getValue());
        if (msgDataString.length() < 16) {
            return;
        }
        StringBuilder msgData = new StringBuilder(msgDataString);
        String type = msgData.substring(0, 8).toString();
        switch (type) {
            case "18180A01":
            case "18180A02":
            case "18180A03":
                // Status replies keep their first 10 characters as the state.
                String backMsg = msgData.substring(0, 10).toString();
                stateEvent.setNowState(backMsg);
                EventBus.getDefault().post(stateEvent);
                break;
            case "18180A04":
                String backMsgs = msgData.substring(0, 10).toString();
                // Characters 10 to 12 are read as a hex byte and stored as decimal text, so "3C"
                // there is saved as "60" under "voltage".
                String voltage = String.valueOf(Integer.parseInt(msgData.substring(10, 12).toString(),16));
                Log.e("voltage", voltage + "");
                SpUtils.putString( "voltage", voltage);
                stateEvent.setNowState(backMsgs);
                EventBus.getDefault().post(stateEvent);
                break;
            case "18180A05":
            case "18180A06":
                // Light replies keep their first 14 characters.
                String lightMsg = msgData.substring(0, 14).toString();
                lightEvent.setNowLight(lightMsg);
                EventBus.getDefault().post(lightEvent);
                break;
            case "18180A0D":
                // Characters 8 to 16 carry the password. A value equal to 41414141 counts as a
                // refusal: the link is dropped and closed, so its late disconnect callback cannot
                // cancel the next attempt's timeout, and the next candidate in the list is tried.
                pass = msgData.substring(8, 16).toString();
                if(pass.equals("41414141")){
                    BaseValue.BtIsConnection = false;
                    btBinder.disConnected();
                    bluetoothGatt.close();
                    setData(++deviceIndex);
                }else {
                    Log.e("1000000000000001", "寻密码判断成功");
                    BaseValue.BtIsConnection = true;
                    BaseValue.nowPass = pass;
                    EventBus.getDefault().post(event);
                    // On acceptance the pass goes into BaseValue.nowPass. A bind message is built
                    // from its hexStr2Str form, the address and name of the device last passed to
                    // connection() and the stored "AccountId". It is then broadcast under the ISOK
                    // action to this package only.
                    Intent intent = new Intent();
                    bindVehicleMsg.controller_pass = BaseUtils.hexStr2Str(pass);
                    bindVehicleMsg.controller_address = bluetoothDevice.getAddress();
                    bindVehicleMsg.controller_id = bluetoothDevice.getName();
                    bindVehicleMsg.user_id = SpUtils.getString("AccountId",null);
                    intent.setAction("com.mirelix.tianying.ISOK");
                    intent.setPackage(getPackageName());
                    intent.putExtra("VehicleMsg", bindVehicleMsg);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                break;
        }
    }

    /**
     * Client handle returned from onBind. Scanning, connecting, writing and disconnecting all go
     * through it, and the service also calls it internally.
     */
    public class BtBinder extends Binder {
        public String dn;

        /**
         * x only selects the log text. The scan clears hasScanDevice and reports results through
         * leScanCallback.
         */
        public void scanDevice(int x) {
            if (bluetoothAdapter != null) {
                if (x == 0) {
                    Log.e("1000110011", "Service开始--------扫描");
                } else {
                    Log.e("1000110011", "Main开始--------扫描");
                }
                Log.e("1000110011-", "开始------扫描");
                BaseValue.hasScanDevice = false;
                bluetoothAdapter.startLeScan(leScanCallback);
                BaseValue.isScaning = true;
            }
        }

        /**
         * y only selects the log text; stopping the scan clears isScaning.
         */
        public void stopScanDevice(int y) {
            if (bluetoothAdapter != null) {
                if (y == 0) {
                    Log.e("1000110011", "Service停止--------扫描");
                } else {
                    Log.e("1000110011", "Main停止--------扫描");
                }
                bluetoothAdapter.stopLeScan(leScanCallback);
                BaseValue.isScaning = false;
            }
        }

        /**
         * Devices without a name are ignored. Each attempt starts the 8 second timeout and
         * remembers the device, which getData later uses for the bind message.
         */
        public void connection(BluetoothDevice device) {
            if (device.getName() != null) {
                bluetoothAdapter.cancelDiscovery();
                timer.start();
                device.connectGatt(BtService.this, false, mGattCallback);
                dn = device.getName();
                Log.e("1000000000000001", dn + "正在连接中");
                bluetoothDevice = device;
            }
        }

        /**
         * Needs a discovered link: until onServicesDiscovered finds the characteristic, the
         * command is silently dropped. Subscribers first get messageEvent with the command in
         * write and notify cleared. The hex text is then converted to bytes and written.
         */
        public void CommunicationWrite(String Msg) {
            //向设备写入指令
            if (bluetoothGatt != null && communicationChar != null) {
                Log.e("1000000000000001写入指令", Msg + communicationChar.getPermissions());
                messageEvent.write = Msg;
                messageEvent.notify = "";
                EventBus.getDefault().post(messageEvent);
                byte[] sendMsg = BaseUtils.hexStringToBytes(Msg);
                communicationChar.setValue(sendMsg);
                boolean isSuccess = bluetoothGatt.writeCharacteristic(communicationChar);
                Log.e("WirteState", isSuccess + "");
            }
        }

        public BluetoothAdapter getAdapter() {
            return bluetoothAdapter;
        }

        /**
         * Also turns off the notification flag and clears the connection flag. The later
         * disconnect callback closes the gatt and may restart scanning.
         */
        public void disConnected() {
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
                if (communicationChar != null)
                    bluetoothGatt.setCharacteristicNotification(communicationChar, false);
                BaseValue.BtIsConnection = false;
            }
        }

        /**
         * Replaces the candidate list and restarts at index 0. Nothing connects here; later
         * entries are reached only through timeouts and refusals that call setData.
         */
        public void getDeviceList(List<BluetoothDevice> devices) {
            bluetoothDevices = devices;
            deviceIndex = 0;
        }
    }
}
