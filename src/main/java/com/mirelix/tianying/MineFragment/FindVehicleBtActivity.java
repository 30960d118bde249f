/*
 * Searches for a Bluetooth LE vehicle and hands it to the bound BLueService to connect and bind.
 * Pressing the search button resets shared BaseValue flags, drops any current link and, 200 ms
 * later, runs a 3.5 s LE scan. Each result is posted to the handler, filtered by the typed name or
 * a "SITA" prefix, de-duplicated by address and collected in bluetoothDeviceswzb. When the scan
 * times out, connectDevice gives the list to the service and connects to its first entry; onBtClick
 * connects a tapped row instead. Success arrives as the "com.mirelix.tianying.ISOK" broadcast, which
 * closes the screen; a BLeConnectComplete event that comes without it shows a bind-failure toast.
 */
package com.mirelix.tianying.MineFragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.LocalBroadcastManager;

import com.kyleduo.switchbutton.SwitchButton;
import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.Base.BaseValue;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.Base.ToastUtils;
import com.mirelix.tianying.Event.BLeConnectComplete;
import com.mirelix.tianying.NewBlueTooth.BLueService;
import com.mirelix.tianying.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FindVehicleBtActivity extends BaseActivity implements View.OnClickListener, onClickItem {
    private RecyclerView bt_equip;
    private BtEquipmentAdapter adapter;
    private TextView findBt, head;
    private LinearLayout back, bt_Msg;
    private BluetoothAdapter bluetoothAdapter;
    private SwitchButton aSwitch;
    /**
     * Gate for addDevice: results are kept only while this is true. scanLeDevice sets it true when
     * a scan starts, and the 3.5 s timeout sets it false before connecting.
     */
    private boolean mScanning = true;
    private BLueService.BlueBinder btBinder;
    private Intent intentService;
    /**
     * Stays true until the success broadcast arrives, so a BLeConnectComplete event seen before
     * then is reported as a failed bind. Each search click sets it back to true.
     */
    private boolean falseBindmsg = true;
    private ProgressDialog pd;
    /**
     * Devices accepted in the current search, in arrival order. A new list is made on each search
     * click, and scans only start after that, so the handler never sees it null.
     */
    private List<BluetoothDevice> bluetoothDeviceswzb;
    private EditText thisName;
    /**
     * Request code sent with the permission request and compared in onRequestPermissionsResult.
     */
    final int REQ_LOCATION = 18;
    private ConnectSuccessBroad connectSuccessBroad = new ConnectSuccessBroad();

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Only the first binder is kept. If the shared flags show a link is up or the service
            // is scanning, the service's own scan is stopped while this screen searches.
            if (btBinder == null) {
                btBinder = (BLueService.BlueBinder) iBinder;
                if ((BaseValue.BtIsConnection || BaseValue.isScaning) && btBinder != null) {
                    btBinder.StopScanDevice();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            btBinder = null;
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only arg1 == 1 is handled, which is what mLeScanCallback sends, with the device in
            // obj. The handler is created with the activity, so the list and adapter are changed
            // on the main thread.
            switch (msg.arg1) {
                case 1:
                    BluetoothDevice device = (BluetoothDevice) msg.obj;
                    if (device != null) {
                        if (device.getName() != null) {
                            // A non-empty name field accepts only devices whose name equals it
                            // exactly; an empty field accepts any name starting with "SITA". In
                            // both cases a device whose address is already in the list is skipped,
                            // so two adverts from one SITA01 unit add it only once.
                            if (thisName.length() != 0) {
                                // The address loop runs only when the list already has entries;
                                // the first device of a search goes straight to the name check.
                                if (bluetoothDeviceswzb.size() > 0 && device.getName() != null) {
                                    int f = 0;
                                    for (int i = 0; i < bluetoothDeviceswzb.size(); i++) {
                                        if (bluetoothDeviceswzb.get(i).getAddress().equals(device.getAddress())) {
                                            f = 1;
                                        }
                                    }
                                    if (f == 0) {
                                        if (device.getName() != null) {
                                            if (device.getName().equals(thisName.getText().toString())) {

                                                // HasBtDevice is set before addDevice, so it turns
                                                // true for a matching device even if the scan window
                                                // has closed and addDevice drops it.
                                                BaseValue.HasBtDevice = true;
                                                addDevice(device);
                                            }
                                        }
                                    }
                                } else {
                                    if (device.getName() != null) {
                                        if (device.getName().equals(thisName.getText().toString())) {

                                            BaseValue.HasBtDevice = true;
                                            addDevice(device);
                                        }
                                    }
                                }
                            } else {
                                if (bluetoothDeviceswzb.size() > 0 && device.getName() != null) {
                                    int f = 0;
                                    for (int i = 0; i < bluetoothDeviceswzb.size(); i++) {
                                        if (bluetoothDeviceswzb.get(i).getAddress().equals(device.getAddress())) {
                                            f = 1;
                                        }
                                    }
                                    if (f == 0) {
                                        if (device.getName() != null) {
                                            if (device.getName().startsWith("SITA")) {

                                                BaseValue.HasBtDevice = true;
                                                addDevice(device);
                                            }
                                        }
                                    }
                                } else {
                                    if (device.getName() != null) {
                                        if (device.getName().startsWith("SITA")) {

                                            BaseValue.HasBtDevice = true;
                                            addDevice(device);
                                        }
                                    }
                                }
                            }

                        }

                        Log.e("BlueServer", "蓝牙搜索到的数量" + bluetoothDeviceswzb.size());
                    }

                    break;
            }
        }
    };

    /**
     * Appends the device and shows it only while mScanning is true. Results that arrive after the
     * timeout are logged and dropped, so the list already handed to the service does not grow.
     */
    private void addDevice(BluetoothDevice device) {
        Log.e("adfa", "" + mScanning);
        if (mScanning) {
            bluetoothDeviceswzb.add(device);
            bt_equip.setVisibility(View.VISIBLE);
            adapter.setData(device, this);
        } else {
            Log.e("BTLOG", mScanning + "停止添加数据");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BIND_AUTO_CREATE starts BLueService if needed. btBinder stays null until
        // onServiceConnected runs, which is why several calls check it first.
        intentService = new Intent(this, BLueService.class);
        bindService(intentService, connection, BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mirelix.tianying.ISOK");
        // The success receiver is registered here and removed in onDestroy, so it also listens
        // while the screen is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectSuccessBroad, filter);
        // Marks the find-vehicle screen as open; onDestroy writes false back.
        SpUtils.putBoolean("isFindVehicle", true);
    }

    /**
     * Uses the views bound in initView, so it must run after that method.
     */
    @Override
    protected void initData() {
        //蓝牙管理器
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        //蓝牙适配器
        bluetoothAdapter = bluetoothManager.getAdapter();
        back.setOnClickListener(this);
        head.setText("搜索车辆");
        back.setVisibility(View.VISIBLE);
        findBt.setOnClickListener(this);

        adapter = new BtEquipmentAdapter(this);
        bt_equip.setLayoutManager(new LinearLayoutManager(this));
        bt_equip.setAdapter(adapter);
        // enable() is called here rather than only queried: it asks the adapter to turn on, and
        // its boolean result sets the switch's starting state and whether bt_Msg is shown.
        if (bluetoothAdapter.enable()) {
            aSwitch.setChecked(true);
            bt_Msg.setVisibility(View.VISIBLE);
        } else {
            bt_Msg.setVisibility(View.GONE);
            aSwitch.setChecked(false);
        }
        // Turning the switch turns the radio on or off directly, and bt_Msg is hidden while it is
        // off.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {   //复写的父类的onCheckedChange方法，传递一个布尔值
                if (isChecked) {
                    bt_Msg.setVisibility(View.VISIBLE);
                    //调用蓝牙适配器的enable方法打开蓝牙
                    bluetoothAdapter.enable();
                } else {
                    bt_Msg.setVisibility(View.GONE);
                    bluetoothAdapter.disable();
                }
            }
        });
    }

    @Override
    protected void initView() {
        applyPermission();
        bt_equip = (RecyclerView) bindView(R.id.bt_device);
        findBt = (TextView) bindView(R.id.find_bt);
        head = (TextView) bindView(R.id.head_tx);
        back = (LinearLayout) bindView(R.id.back_layout);
        aSwitch = (SwitchButton) bindView(R.id.open_Bt);
        bt_Msg = (LinearLayout) bindView(R.id.Bt_msg);
        thisName = (EditText) bindView(R.id.thisname);
    }

    @Override
    protected int getId() {
        return R.layout.activity_findvehiclebt;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.find_bt:
                // Each search starts from an empty list and an empty adapter. setIndex(0) reaches
                // the service only if it is already bound.
                bluetoothDeviceswzb = new ArrayList<>();

                if (btBinder != null) {
                    btBinder.setIndex(0);
                }
                falseBindmsg = true;
                BaseValue.isBindVehicle = true;
                BaseValue.isFirstConnection = true;
                adapter.clearAll();
                // The dialog stays up until connectDevice finds nothing, the success broadcast
                // arrives or a BLeConnectComplete event is received.
                pd = ProgressDialog.show(this, null, "搜索连接中...");

                Log.e("1000000000000001",BaseValue.BtIsConnection+"");
                // An existing link is dropped with gattcolsenoCallback cleared first. The scan
                // starts 200 ms later, after the disconnect request, and then sets the flag back
                // to true.
                if (BaseValue.BtIsConnection) {
                    BaseValue.gattcolsenoCallback = false;
                    btBinder.disConnected();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scanLeDevice(true);
                        BaseValue.gattcolsenoCallback = true;
                    }
                }, 200);
                break;
        }
    }

    /**
     * Links the tapped device the way connectDevice links the first one found, in place of it: the
     * scan and its timeout end here. The service gets only this device, so a refused password
     * tries no other one.
     */
    @Override
    public void onBtClick(BluetoothDevice device) {
        handler.removeCallbacksAndMessages(null);
        scanLeDevice(false);
        if (pd != null) {
            pd.dismiss();
        }
        pd = ProgressDialog.show(this, null, "搜索连接中...");
        if (btBinder != null) {
            btBinder.getDeviceList(new ArrayList<>(Collections.singletonList(device)));
            btBinder.connection(device);
        }
    }

    /**
     * A search still pending or running is stopped first, so nothing connects from a gone screen.
     * StartScan needs btBinder, so it runs before unbindService. It restarts the service scan only
     * when no link is up, no scan is running, the binder is set and a DeviceID is stored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseValue.isBindVehicle = false;
        handler.removeCallbacksAndMessages(null);
        scanLeDevice(false);
        StartScan();
        SpUtils.putBoolean("isFindVehicle", false);
        unbindService(connection);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectSuccessBroad);
    }

    /**
     * Starts this activity from any context without extras.
     */
    public static void JumpIntent(Context context) {
        Intent intent = new Intent(context, FindVehicleBtActivity.class);
        context.startActivity(intent);
    }


    /**
     * Paired with the registration in onResume, so BLeConnectComplete is handled only while the
     * screen is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Does no filtering itself and only forwards each reported device to the handler with arg1 =
     * 1. All checks and list changes therefore happen in handleMessage.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            Message message = new Message();
            message.obj = device;
            message.arg1 = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * With true, it first posts a 3500 ms timeout that closes the mScanning gate, stops the scan
     * and calls connectDevice, then resets HasBtDevice and opens the gate before starting. With
     * false it stops at once. For example, a search click at t=0 scans from 200 ms to 3700 ms and
     * then connects.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    bluetoothAdapter.stopLeScan(mLeScanCallback);
                    connectDevice();
                }
            }, 3500);
            BaseValue.HasBtDevice = false;
            mScanning = true;
            bluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            bluetoothAdapter.stopLeScan(mLeScanCallback);
        }

    }

    /**
     * 动态权限申请
     */
    public void applyPermission() {
        // Requests both location permissions and the two Bluetooth permissions together under
        // REQ_LOCATION; the answer arrives later in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH},
                REQ_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQ_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * @description 连接蓝牙设备
     */
    private void connectDevice() {
        // Hands the whole accepted list to the service and connects to its first entry, the
        // earliest matching device found. With an empty list it closes the dialog, shows a
        // no-device toast and tells the service to disconnect.
        if (bluetoothDeviceswzb.size() > 0) {
            if (btBinder != null) {
                btBinder.getDeviceList(bluetoothDeviceswzb);
                Log.e("BLueadf", "长度" + bluetoothDeviceswzb.size());
                btBinder.connection(bluetoothDeviceswzb.get(0));
            }
        } else {
            pd.dismiss();
            Toast.makeText(this, "无设备", Toast.LENGTH_SHORT).show();
            btBinder.disConnected();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

    }

    /**
     * EventBus calls this on the main thread for BLeConnectComplete. It always closes the dialog,
     * and shows the failure toast unless the success broadcast has already cleared falseBindmsg.
     */
    public void onEventMainThread(BLeConnectComplete dialogEvent) {
        if (pd != null) {
            pd.dismiss();
        }
        if (falseBindmsg) {
            ToastUtils.showShort("绑定失败，请重新绑定车辆");
        }
    }

    private void StartScan() {
        if (!BaseValue.BtIsConnection && !BaseValue.isScaning && btBinder != null) {
            String ScanName = SpUtils.getString("DeviceID", null);
            if (ScanName == null) {
                ToastUtils.showShort("未获取到车架号，请切换到正确车辆");
            } else {
                btBinder.StartScanDevice(true);
            }
        }
    }

    /**
     * Treats the "com.mirelix.tianying.ISOK" broadcast as a successful bind. It clears isBindVehicle,
     * suppresses the failure toast, closes the dialog and finishes, which leads to onDestroy
     * restarting the service scan.
     */
    private class ConnectSuccessBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseValue.isBindVehicle = false;
            falseBindmsg = false;
            pd.dismiss();
            finish();
        }
    }
}
