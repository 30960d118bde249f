/*
 * Runs a screen that sets a vehicle light over Bluetooth. A circular bar sets a light level and a
 * seek bar sets a delay, and each finished drag is written as a hex command through the binder of
 * the bound BLueService. Replies arrive as VehicleLightEvent on the EventBus and are parsed back
 * into both controls. While the shared BaseValue.BtIsConnection flag is false, the screen can turn
 * Bluetooth on and run a 2-second BLE scan for the device named by the stored DeviceID. It hands
 * any match to the binder to connect, and broadcasts for timeout and success close the progress
 * dialog.
 */
package com.mirelix.tianying.MineFragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.mirelix.tianying.Base.BaseApplication;
import com.mirelix.tianying.Base.BaseValue;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.Base.ToastUtils;
import com.mirelix.tianying.NewBlueTooth.BLueService;
import com.mirelix.tianying.NewBlueTooth.VehicleLightEvent;
import com.mirelix.tianying.R;
import com.mirelix.tianying.http.Constants;
import com.mirelix.tianying.view.CircleBar;

import de.greenrobot.event.EventBus;

import io.feeeei.circleseekbar.CircleSeekBar;

public class LightSettingActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.back_layout)
    LinearLayout back;
    @BindView(R.id.head_tx)
    TextView headTxt;
    @BindView(R.id.delay_num)
    TextView delayNum;
    @BindView(R.id.delay_seek)
    SeekBar delaySeek;
    @BindView(R.id.circle_seek_bar)
    CircleBar circleBar;
    @BindView(R.id.bar_num_show)
    TextView barNumShow;
    @BindView(R.id.bar_num_toast)
    TextView barNumToast;


    /**
     * Static, so it outlives any one instance; onDestroy removes a pending scan-timeout Runnable
     * from scanBtDevice.
     */
    private static Handler handler = new Handler();
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set only by the first onServiceConnected and cleared on disconnect; every write checks it
     * for null before use, so commands made before binding finishes are dropped.
     */
    private BLueService.BlueBinder btBinder;
    /**
     * Shown by the reconnect and timeout dialogs; whichever of the scan timeout, the
     * connectionSuccess broadcast, a refused enable request or checkBtstatus ends the attempt
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    private AlertDialog.Builder builder;
    private AlertDialog.Builder disbuilder;
    private Intent intentService;
    /**
     * Refreshed from DeviceID by checkBtstatus; onLeScan compares advertised names against it
     * exactly.
     */
    private String deviceName;

    final int REQ_LOCATION = 18;
    private long firstTime;
    private  boolean mScanning = true;
    /**
     * Registered in onCreate for ACTION_STATE_CHANGED, OutOfTime and connectionSuccess.
     */
    private BroadBtCast broadBtCast = new BroadBtCast();
    private BluetoothDevice bluetoothDevice;
    /**
     * Reset when a scan starts and set by onLeScan on a name match; the scan timeout reads it to
     * decide whether to report that nothing was found.
     */
    private boolean hasScanDevice =false;

    /**
     * Both flags are set only after this screen sends a new value, so the next matching reply
     * shows a success toast; replies to the initial state query leave them false and show none.
     */
    private boolean isLightChange = false;
    private boolean isDelayChange = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_light_setting);
        // Marks this screen as open; BLueService reads it on reconnect to ask the light values.
        SpUtils.putBoolean("inLightSet", true);
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_bg);
        headTxt.setText("智能大灯");
        back.setVisibility(View.VISIBLE);
        delaySeek.setOnSeekBarChangeListener(this);
        // Dragging only updates the two labels; nothing is written until the touch ends.
        circleBar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onChanged(CircleSeekBar circleSeekBar, int currentValue) {
                barNumShow.setText(String.valueOf(currentValue));
                barNumToast.setText(String.valueOf(currentValue));
            }
        });
        // setLight reads the level back from barNumShow, so the label text filled in by onChanged
        // is the value that gets sent.
        circleBar.setOnTouchStopListener(new CircleBar.OnTouchStopListener() {
            @Override
            public void onTouchStop() {
                setLight();
                Log.e("circleBarStop","set");
            }
        });

        // The guard keeps the same subscriber from being registered twice if onCreate runs on an
        // instance that is already registered.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        intentService = new Intent(this, BLueService.class);
        // The binder arrives asynchronously in connection.onServiceConnected, which then either
        // queries the current light state or starts a scan.
        bindService(intentService, connection, BIND_AUTO_CREATE);
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        checkSelfPermission();
        builder = new AlertDialog.Builder(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("com.mirelix.tianying.OutOfTime");
        intentFilter.addAction("com.mirelix.tianying.connectionSuccess");
        registerReceiver(broadBtCast, intentFilter);
    }

    public static void JumpIntent(Context context) {
        Intent intent = new Intent(context, LightSettingActivity.class);
        context.startActivity(intent);
    }

    @OnClick({R.id.back_layout})
    void clickBack() {
        LightSettingActivity.this.finish();
    }

    /* 获取感光大灯状态  */
    private void getLightSet() {
        if (BaseValue.BtIsConnection) {
            if (btBinder != null) {
                Log.e("1000000000000001","请求光感大灯状态指令");
                // The request wraps the stored ConnectionPass in fixed hex text; the answer comes
                // back later as a VehicleLightEvent handled by onEventMainThread.
                btBinder.CommunicationWrite("00000000000018180D06" + SpUtils.getString("ConnectionPass", null) + "6500000D0A");
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the mark set in onCreate.
        SpUtils.putBoolean("inLightSet", false);
        // Everything registered or bound in onCreate is released here: the EventBus subscriber,
        // the receiver and the service connection.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broadBtCast);
        unbindService(connection);
        handler.removeCallbacksAndMessages(null);
        // Stops any scan that is still running, so mLeScanCallback gets no more results after the
        // screen is gone.
        scanBtDevice(false);
    }

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Only the first binding is taken; a repeated callback keeps the existing binder.
            if (btBinder == null) {
                btBinder = (BLueService.BlueBinder) iBinder;
                Log.e("Light_btBinder", btBinder.toString());
                if (BaseValue.BtIsConnection) {
                    getLightSet();
                } else {
                    String ScanName = SpUtils.getString("DeviceID", null);
                    // Without a saved DeviceID there is no name to scan for, so only a toast is
                    // shown; otherwise the service's own scan is started.
                    if (ScanName == null) {
                        ToastUtils.showShort("未获取到车架号，请切换到正确车辆");
                    } else {
                        btBinder.StartScanDevice(true);
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            btBinder = null;
        }
    };

    /**
     * Flow: if the adapter is off, ask the user to enable it (result arrives in onActivityResult,
     * request code REQUEST_ENABLE_BT). If on and not yet connected with a known device name, scan. In every other
     * case just close the progress dialog.
     */
    private void checkBtstatus() {
        deviceName = SpUtils.getString("DeviceID", null);
        BluetoothAdapter bluetoothAdapters = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapters.isEnabled()) { // 检测蓝牙是否打开
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(mIntent, Constants.REQUEST_ENABLE_BT);
        } else {
            if (!BaseValue.BtIsConnection) {
                if (deviceName != null) {
                    scanBtDevice(true);
                    Log.e("1000000000000001", "checkBtstatus后开始扫描");
                } else {
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                }
            } else {
                if(progressDialog!=null)
                    progressDialog.dismiss();
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        switch (seekBar.getId()) {
            case R.id.delay_seek:
                // The label follows the thumb on every step; the value is sent only in
                // onStopTrackingTouch, so one drag gives one write.
                delayNum.setText(i + "");
                break;
            default:
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A drag finished while disconnected sends nothing and opens the reconnect dialog instead.
        if (BaseValue.BtIsConnection) {
            if (btBinder != null) {
                switch (seekBar.getId()) {
                    case R.id.delay_seek: {
                        // Pads the hex delay to four digits by prefixing zeros and keeping the
                        // last four: progress 300 gives "12c", then "00012c", then "012c";
                        // progress 5 gives "0005".
                        String delayStr = "000" + Integer.toHexString(delaySeek.getProgress());
                        delayStr = delayStr.substring(delayStr.length()-4,delayStr.length());
                        btBinder.CommunicationWrite("00000000000018180D05" + SpUtils.getString("ConnectionPass",null) + delayStr + "000D0A");
                        // Lets the matching reply show the delay success toast.
                        isDelayChange = true;
                        Log.e("delay","18180D05" + delayStr + "000D0A");
                        break;
                    }
                    default:
                        break;
                }
            }
        } else
            bleUnconnect();
    }

    private void setLight() {
        if (btBinder != null) {
            // Parses the decimal label into hex: 10 gives "a", which is padded to "0a"; 200 gives
            // "c8" and is left as it is.
            String lightStr = Integer.toHexString(Integer.parseInt(barNumShow.getText().toString()));
            if(lightStr.length()==1)
                lightStr = "0" + lightStr;
            // The command is the fixed prefix, the stored ConnectionPass, the two-digit level and
            // a fixed tail. Unlike the delay write, this path checks only for a binder, not
            // BtIsConnection.
            btBinder.CommunicationWrite("00000000000018180D06" + SpUtils.getString("ConnectionPass",null) + lightStr + "00000D0A");
            isLightChange = true;
            Log.e("light","18180D06" + lightStr + "00000D0A");
        }
    }

    /**
     * EventBus calls this on the main thread. The first 8 characters select the reply type;
     * characters 8 to 11 hold the delay as four hex digits and 12 to 13 hold the light level as
     * two. For example, characters "012cc8" from index 8 give delay 300 and light 200.
     */
    public void onEventMainThread(VehicleLightEvent event) {
        if (event.getNowLight() != null) {
            // Any other prefix matches no case, and the controls stay unchanged.
            switch (event.getNowLight().substring(0, 8)) {
                case "18180A06": {   //光感大灯
                    if(isLightChange)
                        Toast.makeText(this, "光感大灯设置成功", Toast.LENGTH_SHORT).show();
                    Log.e("光感大灯","LightSettingActivity");
                    barNumShow.setText("" + Integer.parseInt(event.getNowLight().substring(12, 14), 16));
                    barNumToast.setText("" + Integer.parseInt(event.getNowLight().substring(12, 14), 16));
                    circleBar.setCurProcess(Integer.parseInt(event.getNowLight().substring(12, 14), 16));
                    // Both flags are cleared because this reply refreshes the light and delay
                    // controls together.
                    isLightChange = false;
                    delayNum.setText("" + Integer.parseInt(event.getNowLight().substring(8, 12), 16));
                    delaySeek.setProgress(Integer.parseInt(event.getNowLight().substring(8, 12), 16));
                    isDelayChange = false;
                    break;
                }
                // This reply carries only the delay, so the light controls and isLightChange are
                // left untouched.
                case "18180A05": {   //延迟大灯
                    if(isDelayChange)
                        Toast.makeText(this, "延迟大灯设置成功", Toast.LENGTH_SHORT).show();
                    Log.e("延迟","LightSettingActivity");
                    delayNum.setText("" + Integer.parseInt(event.getNowLight().substring(8, 12), 16));
                    delaySeek.setProgress(Integer.parseInt(event.getNowLight().substring(8, 12), 16));
                    isDelayChange = false;
                    break;
                }
                default:

            }
        }
    }




    //扫描蓝牙设备
    private void scanBtDevice(final boolean state) {
        if (state) {
            // The 2-second timeout is posted before the scan starts. When it runs, it stops
            // scanning, then connects to the device onLeScan stored or toasts that none was found.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;

                    if (BaseValue.BtIsConnection && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    bluetoothAdapter.stopLeScan(mLeScanCallback);
                    if (!hasScanDevice) {
                        if(progressDialog!=null) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.show("未搜索到蓝牙设备",2000);
                    }
                    // The connection is made only here, after the full 2 seconds, even when
                    // onLeScan matched and stopped the scan earlier.
                    if (bluetoothDevice != null) {
                        BaseValue.isFirstConnection = false;
                        btBinder.connection(bluetoothDevice);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            ToastUtils.show("未搜索到蓝牙设备",2000);
                        }
                    }
                }
            }, 2000);
            Log.e("1000000000000001", "3-------------------------3");
            // Clears the results of any earlier scan, so the timeout sees only this scan's match.
            mScanning = true;
            hasScanDevice = false;
            bluetoothDevice = null;
            bluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            // Called from onDestroy to end a scan without posting a timeout.
            mScanning = false;
            bluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
            Log.e("1000000000000001","111--------111");
            // Devices without a name are skipped, and the name must equal the stored DeviceID
            // exactly.
            if (bluetoothDevice.getName() != null && bluetoothDevice.getName().equals(deviceName)) {
                hasScanDevice = true;
                LightSettingActivity.this.bluetoothDevice = bluetoothDevice;
                Log.e("1000000000000001", "=====================================================");
                // The first match ends the scan; the stored device waits for the timeout Runnable
                // to connect it.
                bluetoothAdapter.stopLeScan(mLeScanCallback);

            }
        }
    };

    //检测广播
    class BroadBtCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The three actions are the ones registered in onCreate; the adapter state change goes
            // to checkOrder.
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Integer.MIN_VALUE matches no state in checkOrder, so an intent without the
                    // extra changes nothing.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                    checkOrder(state);
                    break;
                case "com.mirelix.tianying.OutOfTime": {
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                    // The builder is created once and reused; its message and buttons are set
                    // again before every show.
                    if (disbuilder == null) {
                        disbuilder = new AlertDialog.Builder(LightSettingActivity.this);
                        disbuilder.create();
                    }
                    disbuilder.setMessage("蓝牙连接超时,请重新连接");
                    disbuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    disbuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry shows a fresh progress dialog and reruns checkBtstatus, which
                            // either asks to enable Bluetooth, scans, or closes that dialog again.
                            progressDialog = ProgressDialog.show(LightSettingActivity.this,null,"蓝牙连接中...");
                            dialog.dismiss();
                            checkBtstatus();
                        }
                    });
                    disbuilder.show();
                    break;
                }
                case "com.mirelix.tianying.connectionSuccess": {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    break;
                }
                default:
            }
        }
    }

    //检测蓝牙状态
    private void checkOrder(int state) {
        // Only the two off states clear the shared connection flag; the on states only log, and
        // reconnecting is left to the user.
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                Log.d("aaa", "STATE_OFF 手机蓝牙关闭");
                BaseValue.BtIsConnection = false;
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                Log.d("aaa", "STATE_TURNING_OFF 手机蓝牙正在关闭");
                BaseValue.BtIsConnection = false;
                break;
            case BluetoothAdapter.STATE_ON:
                Log.d("aaa", "STATE_ON 手机蓝牙开启");
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                Log.d("aaa", "STATE_TURNING_ON 手机蓝牙正在开启");
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An accepted enable request re-enters checkBtstatus, which now finds the adapter on and
        // scans if a DeviceID is saved; a refusal closes the progress dialog.
        if (requestCode == Constants.REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                if (!BaseValue.BtIsConnection) {
                    Log.e("1000000111000", "蓝牙打开了");
                    checkBtstatus();
                }
            } else {
                if(progressDialog!=null)
                    progressDialog.dismiss();
                Toast.makeText(this, "请开启蓝牙，连接设备", Toast.LENGTH_SHORT).show();
            }

        }
    }



    private void checkSelfPermission() {
        // Location access is needed for BLE scan results on newer Android versions.
        if (ContextCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQ_LOCATION);
        }
    }

    /**
     * 重连对话框
     */
    public void bleUnconnect() {
        // builder is shared across calls, and the message, title, icon and both buttons are set
        // again each time before a dialog is shown.
        builder.setMessage("蓝牙未被连接，是否重新连接?");
        builder.setTitle("提示");
        builder.setIcon(ContextCompat.getDrawable(BaseApplication.getContext(), R.mipmap.head_logo));
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(progressDialog !=null)
                    progressDialog.dismiss();
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Checks the flag again because the link may have come back while the dialog was
                // open; in that case no progress dialog or scan is started.
                if (!BaseValue.BtIsConnection){
                    progressDialog = ProgressDialog.show(LightSettingActivity.this, null, "蓝牙连接中...");
                    checkBtstatus();
                }
            }
        });
        builder.create();
        builder.create().show();

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and keeps the other window flags as they
        // are.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
