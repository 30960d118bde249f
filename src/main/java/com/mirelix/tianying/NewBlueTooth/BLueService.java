/*
 * Runs a bound Android service that finds a vehicle's Bluetooth LE controller by its saved name,
 * connects over GATT and exchanges hex-string commands on a single characteristic. A client calls
 * StartScanDevice, which repeats a six-second scan every ten seconds on blueHandler until a device
 * named by the saved DeviceID appears. connection then starts an eight-second timeout while
 * service discovery finds the ffe1 characteristic, enables notifications and queues the first
 * command. Replies arrive in onCharacteristicChanged and getData, which post EventBus events, save
 * values and send broadcasts. State is shared through static BaseValue flags: BtIsConnection,
 * isScaning, isFirstConnection and isBindVehicle, which makes failures walk a device list through
 * deviceIndex and setData.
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
import android.content.Context;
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
import com.mirelix.tianying.Event.BLeConnectComplete;
import com.mirelix.tianying.Event.BleMessageEvent;
import com.mirelix.tianying.Event.DisConnectionEvent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BLueService extends Service {
    private static String BTLOG = "----BLueService---";
    //服务Binder
    private BlueBinder iBinder;
    //连接绑车
    private BindVehicleMsg bindVehicleMsg;
    //开关控制状态，大灯状态实体
    private VehicleStateEvent stateEvent;
    private VehicleLightEvent lightEvent;
    //断开实体
    private DisConnectionEvent disConnectionEvent;
    //蓝牙通信信息实体
    private BleMessageEvent messageEvent;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;

    private String pass;
    private BluetoothDevice bluetoothDevice;
    private BluetoothGattCharacteristic communicationChar;
    /**
     * Position in bluetoothDevices of the device being tried in bind mode. Each failure
     * pre-increments it and passes it to setData, so with 3 devices the indexes 0, 1 and 2 are
     * tried and 3 ends the walk.
     */
    private int deviceIndex = 0;//需要连接的设备的序号
    /**
     * Bind-mode candidates, replaced by getDeviceList and read by index in setData, which clears
     * the list when the walk passes its end.
     */
    private List<BluetoothDevice> bluetoothDevices = new ArrayList<>();
    /**
     * Message codes for BlueHanler. FIND_BLE_SERVICE, AUTO_DISCONNECT and USER_DISCONNECT each
     * select a command to write, and disConnected also stores USER_DISCONNECT in
     * BaseValue.BLE_State.
     */
    public static final int CONNECTION_SUCCESS = 0x0000;//连接成功
    public static final int FIND_BLE_SERVICE = 0x0001;//查找服务通道

    public static final int AUTO_DISCONNECT = 0x0002;//车蓝断开
    public static final int USER_DISCONNECT = 0x0003;//用户手机端主动断开

    /**
     * The service is constructed on the main thread, so this Handler runs there; the scan loop,
     * delays, timeout retries and command writes all pass through it in posting order.
     */
    private BlueHanler blueHandler = new BlueHanler();
    //绑蓝超时
    private CountDownTimer timer;

    /**
     * Turns a message code into one or two command writes through iBinder, which drops them until
     * a GATT link and the communication characteristic exist.
     */
    class BlueHanler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FIND_BLE_SERVICE:
                    //密码指令
                    Log.e(BTLOG, "请求密码指令");
                    // First command after connecting, with no saved password in it; its reply is
                    // handled in the 18180A0D case of getData.
                    iBinder.CommunicationWrite("00000000000018180D0D010000000000000D0A");
                    break;
                case AUTO_DISCONNECT:
                    //请求车辆状态指令
                    Log.e(BTLOG, "请求车辆状态指令");
                    Log.e(BTLOG, SpUtils.getString("ConnectionPass", null));
                    // Puts the password saved under ConnectionPass between a fixed prefix and
                    // suffix. If nothing is saved, string concatenation inserts the text null.
                    iBinder.CommunicationWrite("00000000000018180D04" + SpUtils.getString("ConnectionPass", null) + "0100000D0A");
                    break;
                case USER_DISCONNECT:
                    //请求灯光状态指令
                    Log.e(BTLOG, "请求光感大灯状态指令");
                    iBinder.CommunicationWrite("00000000000018180D06" + SpUtils.getString("ConnectionPass", null) + "6500000D0A");
                    // The second light command is posted 500 ms later so the two writes are spaced
                    // apart; a characteristic write started while another is pending returns
                    // false.
                    blueHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iBinder.CommunicationWrite("00000000000018180D05" + SpUtils.getString("ConnectionPass", null) + "1771000D0A");
                        }
                    }, 500);
                    break;

            }
        }
    }

    /**
     * Rescan loop. Each run starts a six-second scan and reposts itself for ten seconds later, so
     * scans cycle with about four idle seconds between them until StopScanDevice removes it.
     */
    private Runnable BleRunable = new Runnable() {
        @Override
        public void run() {
            Log.e(BTLOG, "10秒后执行自己");
            iBinder.scanBtDevice();
            blueHandler.postDelayed(BleRunable, 10000);
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Created once; every onBind returns this same binder.
        if (iBinder == null)
            iBinder = new BlueBinder();
        bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // These event objects are reused: each post sends the same instance with its fields
        // overwritten.
        bindVehicleMsg = new BindVehicleMsg();
        stateEvent = new VehicleStateEvent();
        lightEvent = new VehicleLightEvent();
        disConnectionEvent = new DisConnectionEvent();
        messageEvent = new BleMessageEvent();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }


    /**
     * Client API returned from onBind. It also holds the timeout and scan helpers that this
     * service's callbacks reach through iBinder.
     */
    public class BlueBinder extends Binder {
        //扫描蓝牙设备
        //不扫描时需要停止扫描
        public void StartScanDevice(boolean isScan) {
            // With no saved DeviceID the method does nothing, even when isScan is false, so
            // stopping through it also needs a saved name.
            String ScanName = SpUtils.getString("DeviceID", null);
            if (ScanName != null) {
                if (isScan) {
                    // Prevents a second loop: isScaning is set here and cleared only in
                    // StopScanDevice, and no loop starts while connected.
                    if (!BaseValue.BtIsConnection && !BaseValue.isScaning) {
                        blueHandler.post(BleRunable);
                        BaseValue.isScaning = true;
                    } else {
                        Log.e(BTLOG, "-------------已经在扫描过程中---------");
                    }
                } else {
                    this.StopScanDevice();
                }
            }
        }

        //停止扫描
        public void StopScanDevice() {
            Log.e(BTLOG, "停止扫描");
            // Removing BleRunable stops future cycles. A stop already posted by scanBtDevice can
            // still run later and stop the scan again.
            bluetoothAdapter.stopLeScan(mLeScanCallback);
            blueHandler.removeCallbacks(BleRunable);
            BaseValue.isScaning = false;
        }

        //连接蓝牙设备
        public void connection(BluetoothDevice device) {
            // A device with no name is ignored: no timer and no connection attempt.
            if (device.getName() != null) {
                // The timer starts before connectGatt, so an attempt that never reports back is
                // closed and retried after 8 s.
                startTimer();
                Log.e(BTLOG, device.getName() + "正在连接中");
                // autoConnect false asks for a direct attempt, with results delivered to
                // mGattCallback. The device is kept for timeout retries and for the bind message
                // built in getData.
                bluetoothGatt = device.connectGatt(BLueService.this, false, mGattCallback);
                bluetoothDevice = device;
            }
        }

        public void CommunicationWrite(String Msg) {
            // Writes are dropped until onServicesDiscovered has set communicationChar. The
            // outgoing text is posted on the shared messageEvent, with notify cleared, before it
            // is sent.
            if (bluetoothGatt != null && communicationChar != null) {
                messageEvent.write = Msg;
                messageEvent.notify = "";
                EventBus.getDefault().post(messageEvent);
                byte[] sendMsg = BaseUtils.hexStringToBytes(Msg);
                communicationChar.setValue(sendMsg);
                // isSuccess only tells whether the write was started; the result arrives later in
                // onCharacteristicWrite.
                boolean isSuccess = bluetoothGatt.writeCharacteristic(communicationChar);
                Log.e(BTLOG, "写入" + Msg + "------" + isSuccess);
            }
        }

        /**
         * Starts a bind walk over a new list from index 0.
         */
        public void getDeviceList(List<BluetoothDevice> devices) {
            bluetoothDevices.clear();
            bluetoothDevices = devices;
            deviceIndex = 0;
        }
        /**
         * Also empties bluetoothDevices, so until getDeviceList supplies a list, any setData call
         * takes its end-of-list branch.
         */
        public void setIndex(int index){
            deviceIndex = index;
            bluetoothDevices.clear();
        }
        /**
         * Marks the drop as user-initiated, then disconnects and closes the GATT. With
         * bluetoothGatt null afterwards, writes are skipped and a second call does nothing.
         */
        public void disConnected() {
            if (bluetoothGatt != null) {
                Log.e(BTLOG, "主动断开，重新扫描");
                BaseValue.BLE_State = USER_DISCONNECT;
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
                bluetoothGatt = null;
                BaseValue.BtIsConnection = false;
                // Outside bind mode this reports the disconnect and restarts scanning 500 ms
                // later; in bind mode the caller chooses the next device.
                if (!BaseValue.isBindVehicle) {
                    blueHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(disConnectionEvent);
                            StartScanDevice(true);
                        }
                    }, 500);
                }
            }
        }

        private void startTimer() {
            if (timer == null) {
                // 8000 ms total with 1000 ms ticks, which only log the seconds left. onFinish
                // closes the pending GATT and, 500 ms later, moves to the next bind candidate or
                // retries the same device.
                timer = new CountDownTimer(8000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.e(BTLOG, "超时时间" + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        if (bluetoothGatt != null) {
                            bluetoothGatt.disconnect();
                            bluetoothGatt.close();
                        }
                        blueHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (BaseValue.isBindVehicle) {
                                    //如果是绑车模式
                                    Log.e(BTLOG, "绑车超时");
                                    // Pre-increment: after device 0 times out, setData receives 1.
                                    setData(++deviceIndex);
                                } else {
                                    //如果是单连模式
                                    Log.e(BTLOG, "单连连接BLe超时");
                                    if (bluetoothDevice != null) {
                                        // connection starts a new timer, so a device that never
                                        // answers is retried about every 8.5 s.
                                        iBinder.connection(bluetoothDevice);
                                    }
                                }
                            }
                        }, 500);
                        // Runs at once, before the delayed retry, so timer is null when connection
                        // calls startTimer again; otherwise the retry would have no timeout.
                        stopTimer();
                    }
                };
                timer.start();
            }
        }

        /**
         * Called on service discovery, on disconnect, from onFinish and on destroy; it does
         * nothing when no timer exists.
         */
        private void stopTimer() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        //请求扫描
        private void scanBtDevice() {
            // The stop is queued before the scan starts, so each scan lasts about six seconds.
            // Start and stop use the same callback object, which is how the adapter matches them.
            blueHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e(BTLOG, "------6秒后停止扫描");
                    bluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, 6000);
            Log.e(BTLOG, "StartSacanBLe");
            bluetoothAdapter.startLeScan(mLeScanCallback);
        }


    }


    //扫描回调
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Called for each advertisement seen. While connected it stops scanning; otherwise it
        // connects only to a device whose name equals the saved DeviceID.
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.e("Asdfasdfaksdfnla", "搜索设备-------" + device.getName());
            SpUtils.getString("DeviceID", null);
            if (BaseValue.BtIsConnection || device.equals(null)) {
                iBinder.StopScanDevice();
            } else if (device != null && device.getName() != null && device.getName().equals(SpUtils.getString("DeviceID", null))) {
                // A device found by scanning counts as a reconnection, so onServicesDiscovered
                // skips the password request unless isFindVehicle is saved as true.
                BaseValue.isFirstConnection = false;
                Log.e(BTLOG, "扫描到设备" + device.getName().toString());
                // StopScanDevice also clears isScaning, and the connect runs 500 ms later on
                // blueHandler.
                iBinder.StopScanDevice();
                blueHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iBinder.connection(device);
                    }
                }, 500);

            }

        }
    };


    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.e(BTLOG, "蓝牙连接新的状态" + newState + "-----" + status);
            // Only a successful status drives discovery. A failed status skips it but still
            // reaches the disconnect branch below when newState is DISCONNECTED.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothGatt.STATE_CONNECTING:
                        Log.e(BTLOG, "正在连接");
                        break;
                    case BluetoothGatt.STATE_CONNECTED:
                        // Discovery must finish before any write, because onServicesDiscovered is
                        // what sets communicationChar and BtIsConnection.
                        gatt.discoverServices();
                        Log.e(BTLOG, "连接成功");
                        break;
                    case BluetoothGatt.STATE_DISCONNECTING:
                        Log.e(BTLOG, "断开连接中");
                        BaseValue.BtIsConnection = false;
                        break;
                }
            }
            // Handles every drop, whatever the status. It stops the timeout so that it does not
            // also retry this attempt, closes the GATT, and then rescans in single mode when a
            // DeviceID is saved. In bind mode it tries the next device only when
            // BaseValue.gattcolsenoCallback is set.
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                Log.e(BTLOG, "蓝牙断开了");
                EventBus.getDefault().post(disConnectionEvent);
                iBinder.stopTimer();
                if (bluetoothGatt != null) {
                    bluetoothGatt.close();
                }
                BaseValue.BtIsConnection = false;
                //判断是否是需要连续绑定
                if (!BaseValue.isBindVehicle) {
                    //如果是单连接，重新扫描
                    if (SpUtils.getString("DeviceID", null) != null) {
                        iBinder.StartScanDevice(true);
                    }

                } else {
                    if (BaseValue.gattcolsenoCallback) {
                        //绑定失败，连接下一个设备
                        Log.e("asfdasf", "这里出发的绑定失败" + deviceIndex);
                        setData(++deviceIndex);
                    } else {
                        //主动断开
                        Log.e("---------------", "主动断开，执行了back");
                    }
                }


            }


        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Checks every characteristic of every service for the ffe1 UUID. For each match it
            // stops the timeout, keeps the characteristic as communicationChar, enables
            // notifications and queues a first command 200 ms later.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(BTLOG, "Service成功");
                List<BluetoothGattService> data = gatt.getServices();
                for (BluetoothGattService service : data) {
                    List<BluetoothGattCharacteristic> characdata = service.getCharacteristics();
                    for (BluetoothGattCharacteristic characteristic : characdata) {
                        if (characteristic.getUuid().toString().equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {
                            //关闭timer
                            iBinder.stopTimer();
                            Log.e(BTLOG, "获取到的服务特征值" + characteristic.toString());
                            communicationChar = characteristic;
                            // setCharacteristicNotification only enables delivery on the phone;
                            // the descriptor write below asks the device to send notifications.
                            final boolean isEnableNotification = gatt.setCharacteristicNotification(characteristic, true);
                            if (isEnableNotification) {
                                List<BluetoothGattDescriptor> descriptorList = characteristic.getDescriptors();
                                if (descriptorList != null && descriptorList.size() > 0) {
                                    for (BluetoothGattDescriptor descriptor : descriptorList) {
                                        // Only the notification descriptor (CCCD, 2902) gets
                                        // ENABLE_NOTIFICATION_VALUE: one GATT write may be pending.
                                        if (descriptor.getUuid().toString().equals("00002902-0000-1000-8000-00805f9b34fb")) {
                                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                            gatt.writeDescriptor(descriptor);
                                        }
                                    }
                                }
                            }
                            //修改蓝牙连接的状态
                            BaseValue.BtIsConnection = true;
                            Log.e(BTLOG, "蓝牙连接成功");
                            // Success is sent as a global broadcast, while the password result in
                            // getData goes through LocalBroadcastManager.
                            Intent intentSuccess = new Intent("com.mirelix.tianying.connectionSuccess");
                            sendBroadcast(intentSuccess);

                            //判断是否是第一次连接还是断开后又连接
                            Log.e(BTLOG, "isFirstConnection-------------" + BaseValue.isFirstConnection);
                            // A first connection sends the password request. A reconnection sends
                            // it only when isFindVehicle is true; otherwise it requests vehicle
                            // state, or the light commands when inLightSet is true.
                            if (BaseValue.isFirstConnection) {
                                //第一次连接
                                delaySendMsg(200, FIND_BLE_SERVICE);
                                Log.e(BTLOG, "第一次连接");
                            } else {
                                if (SpUtils.getBoolean("isFindVehicle", false)) {
                                    Log.e(BLueService.BTLOG, "isFindVehicle" + SpUtils.getBoolean("isFindVehicle", false));
                                    delaySendMsg(200, FIND_BLE_SERVICE);
                                    // Moves on to the next characteristic, so the state or light
                                    // request below is not queued.
                                    continue;
                                }
                                boolean inLightSet = SpUtils.getBoolean("inLightSet", false);
                                if (!inLightSet) {
                                    delaySendMsg(200, AUTO_DISCONNECT);
                                } else {
                                    delaySendMsg(200, USER_DISCONNECT);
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
                Log.e(BTLOG, "，写入成功了，等待回调");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // The if covers only the log line; getData runs for every changed characteristic.
            if (characteristic.equals(communicationChar))

                Log.e(BTLOG, "蓝牙反馈" + BaseUtils.byteTX(characteristic.getValue()));
            getData(characteristic);
        }
    };

    /**
     * Posts every notification on messageEvent, then routes a reply of exactly 20 characters by
     * its first 8. Any other length drops the link and, in bind mode, tries the next device.
     */
    private void getData(BluetoothGattCharacteristic characteristic) {
        messageEvent.notify = BaseUtils.byteTX(characteristic.getValue());
        EventBus.getDefault().post(messageEvent);
        String msgDataString = BaseUtils.byteTX(characteristic.getValue());
        if (msgDataString.length() == 20) {
            StringBuilder msgData = new StringBuilder(msgDataString);
            // Example: for a reply starting 18180A04, type is 18180A04, and substring(0, 10) keeps
            // the type plus the next two characters.
            String type = msgData.substring(0, 8).toString();
            switch (type) {
                case "18180A03":
                case "18180A02":
                case "18180A01":
                    //控制反馈
                    String backMsg = msgData.substring(0, 10).toString();
                    stateEvent.setNowState(backMsg);
                    EventBus.getDefault().post(stateEvent);
                    break;
                case "18180A04":
                    //控制反馈
                    String backMsgs = msgData.substring(0, 10).toString();
                    // Characters 10 and 11 are read as one hex byte; for example 3C becomes 60,
                    // which is saved as text under voltage. Non-hex characters there make parseInt
                    // throw.
                    String voltage = String.valueOf(Integer.parseInt(msgData.substring(10, 12).toString(), 16));
                    Log.e(BTLOG, "" + voltage);
                    SpUtils.putString("voltage", voltage);
                    stateEvent.setNowState(backMsgs);
                    EventBus.getDefault().post(stateEvent);
                    break;
                case "18180A06":
                case "18180A05":
                    //灯光反馈
                    String lightMsg = msgData.substring(0, 14).toString();
                    lightEvent.setNowLight(lightMsg);
                    EventBus.getDefault().post(lightEvent);
                    break;
                case "18180A0D":
                    //密码反馈
                    pass = msgData.substring(8, 16).toString();
                    if (pass.equals("41414141")) {
                        //如果密码错误，重新连接
                        BaseValue.BtIsConnection = false;
                        // Outside bind mode disConnected also schedules a rescan. setData then
                        // connects the next index or, past the end, posts BLeConnectComplete.
                        iBinder.disConnected();
                        setData(++deviceIndex);
                    } else {
                        Log.e(BTLOG, "密码正确");
                        //如果是正确的密码
                        BaseValue.BtIsConnection = true;
                        BaseValue.nowPass = pass;
                        Intent intent = new Intent();
                        // The bind message takes the password converted by hexStr2Str, the
                        // connected device's address and name, and the account saved under
                        // AccountId; it is delivered only inside this process.
                        bindVehicleMsg.controller_pass = BaseUtils.hexStr2Str(pass);
                        bindVehicleMsg.controller_address = bluetoothDevice.getAddress();
                        bindVehicleMsg.controller_id = bluetoothDevice.getName();
                        bindVehicleMsg.user_id = SpUtils.getString("AccountId", null);
                        intent.setAction("com.mirelix.tianying.ISOK");
                        intent.setPackage(getPackageName());
                        intent.putExtra("VehicleMsg", bindVehicleMsg);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }

                    break;
                // Any other 20-character type ends the attempt: BLeConnectComplete is posted and
                // the link dropped, without moving to the next bind device.
                default:
                    Log.e(BTLOG, "反馈异常");
                    EventBus.getDefault().post(new BLeConnectComplete());
                    iBinder.disConnected();
                    break;

            }
        } else {
            iBinder.disConnected();
            if (BaseValue.isBindVehicle) {
                Log.e(BTLOG, "反馈乱码，连接下一个");
                setData(++deviceIndex);
            }
        }
    }

    /**
     * Receives an index the caller has already incremented. At or past the list size it clears the
     * list and posts BLeConnectComplete; otherwise it connects to that device 200 ms later. The
     * log reads bluetoothDevice's name, so a device must have been connected before.
     */
    private void setData(int deviceIndex) {
        Log.e(BTLOG, "上一个连接设备" + bluetoothDevice.getName().toString() + "aljfdiajsdfla都是覆盖水电费广东省防风固沙对方公司公司");
        if (deviceIndex >= bluetoothDevices.size()) {
            Log.e(BTLOG, "设备全部扫描完毕");
            bluetoothDevices.clear();
            EventBus.getDefault().post(new BLeConnectComplete());
        } else {
            blueHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iBinder.connection(bluetoothDevices.get(deviceIndex));
                }
            }, 200);
        }
    }


    /**
     * After time ms, posts what to BlueHanler, so the command write runs on the handler's thread
     * after the delay.
     */
    private void delaySendMsg(int time, final int what) {
        blueHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                blueHandler.sendEmptyMessage(what);
            }
        }, time);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the rescan loop, the pending steps and the timeout, and closes the link.
        blueHandler.removeCallbacksAndMessages(null);
        iBinder.StopScanDevice();
        iBinder.stopTimer();
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
    }

    //通过反射刷新GATT缓存
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        // Calls BluetoothGatt's hidden refresh method by reflection. Any failure, including a
        // missing method, is logged and returns false.
        try {
            Method refresh = BluetoothGatt.class.getMethod("refresh", new Class[0]);
            if (refresh != null) {
                boolean booleanValue = ((Boolean) refresh.invoke(gatt, new Object[0])).booleanValue();
                Log.i(BTLOG, "Refreshing result: " + booleanValue);
                return booleanValue;
            }
        } catch (Exception e) {
            Log.e(BTLOG, "An exception occured while refreshing device", e);
        }
        return false;

    }

}
