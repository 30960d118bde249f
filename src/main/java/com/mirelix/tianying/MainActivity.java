/*
 * Hosts the main screen. A radio group switches between four tab fragments, each created on first
 * use and afterwards shown or hidden in a single container. The activity starts and binds the
 * Bluetooth service, posts the service's binder on EventBus and uses it to start scanning. A
 * broadcast receiver copies adapter on/off changes into shared BaseValue flags and forwards the
 * app's connection-success broadcast to the vehicle tab through the BleConnectSuccess callback.
 * onCreate also registers for push, requests permissions and asks the server for a newer version,
 * and onDestroy undoes the binding, receiver and EventBus registration it set up.
 */
package com.mirelix.tianying;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.Base.BaseApplication;
import com.mirelix.tianying.Base.BaseValue;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.Base.ToastUtils;
import com.mirelix.tianying.LoginAndRegister.VersionBackBean;
import com.mirelix.tianying.MineFragment.MineSettingFragment;
import com.mirelix.tianying.NewBlueTooth.BLueService;
import com.mirelix.tianying.SafeFragment.CheckFragment;
import com.mirelix.tianying.TripFragment.VehicleTripFragment;
import com.mirelix.tianying.VehicleFragment.VehicleFragment;
import com.mirelix.tianying.http.Constants;
import com.mirelix.tianying.http.RestClient;
import com.mirelix.tianying.receiver.DialogEvent;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends BaseActivity {
    private RadioGroup grop;
    private String deviceName;
    private BluetoothAdapter bluetoothAdapter;
    private BLueService.BlueBinder btBinder;
    private ImageView head_img;//toolBar图片
    private VehicleFragment vehiclefragment;
    private VehicleTripFragment vehicleTripFragment;
    private CheckFragment checkFragment;
    private MineSettingFragment mineSettingFragment;
    private Intent intentService;
    private BluetoothDevice bluetoothDevice;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long firstTime;
    private LinearLayout barLayout;//默认头部的布局
    private boolean mScanning = true;
    private static Handler handler = new Handler();
    /**
     * The same instance is registered in onCreate and unregistered in onDestroy, so it must not be
     * replaced in between.
     */
    private BroadBtCast broadBtCast = new BroadBtCast();
    /**
     * Request code sent with the batch permission request in checkSelfPermission.
     */
    final int REQ_LOCATION = 18;
    /**
     * Receives connection-success notices. It is set to the vehicle fragment each time the vehicle
     * tab is selected and left as it is when another tab is chosen.
     */
    private BleConnectSuccess bleConnectSuccess;
    private AlertDialog.Builder builder;
    private boolean hasScanDevice = false;
    /**
     * Dismissed and set to null both on a connection-success broadcast and in dismessProgress, so
     * whichever runs second finds null and does nothing.
     */
    private ProgressDialog progressDialog;
    private AlertDialog.Builder disbuilder;
    private boolean isShowDialog = false;
    private AlertDialog outOftimeDialog;
    private int showNoDevice = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Clears the stored light-setting flag every time this screen is created.
        SpUtils.putBoolean("inLightSet", false);
        // Must run before the status bar, grop.post and barLayout uses below, since it looks those
        // views up. It also checks the vehicle tab, which adds the first fragment.
        intView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter() returns null on devices without Bluetooth, so this call throws
        // there; the enable request's code is matched in onActivityResult.
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, Constants.REQUEST_ENABLE_BT);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);// 设置系统栏可用
        tintManager.setStatusBarTintResource(R.color.main_bg);// 设置通知栏颜色
        // Binding hands the binder to connection, while startService keeps the service running on
        // its own. onDestroy reverses both.
        intentService = new Intent(MainActivity.this, BLueService.class);
        bindService(intentService, connection, MainActivity.BIND_AUTO_CREATE);
        startService(intentService);
        initXingGe();
        checkSelfPermission();
        // Read once the first layout pass has measured the views.
        grop.post(new Runnable() {
            @Override
            public void run() {
                BaseValue.gripHeigh = grop.getMeasuredHeight();
                BaseValue.toolBarHeigh = barLayout.getMeasuredHeight();
            }
        });
        // Subscribes onEventMainThread to DialogEvent posts. The builder created next is the
        // single builder that handler reuses for every notice.
        EventBus.getDefault().register(this);
        builder = new AlertDialog.Builder(this);
        // One receiver handles both adapter state changes and the app's own connection-success
        // action; BroadBtCast tells them apart by action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("com.mirelix.tianying.connectionSuccess");
        registerReceiver(broadBtCast, intentFilter);
        // Runs last. Its result arrives later through the Retrofit callback, which may show an
        // update dialog.
        checkVersion();
    }

    private void initXingGe() {
        // Registers this device with the push library under the saved account id. Nothing happens
        // when no id is saved, and success or failure is only logged.
        String accountId = SpUtils.getString("AccountId", null);
        Log.e("TPush", "我的AccountID :" + accountId);
        Context context = BaseApplication.getContext();
        if (accountId != null) {
            XGPushManager.registerPush(context, accountId, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object o, int i) {
                    Log.e("TPush", "注册成功，设备token为：" + o);
                }

                @Override
                public void onFail(Object o, int i, String s) {
                    Log.e("TPush", "注册失败，错误码：" + i + ",错误信息：" + s);
                }
            });
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Picks up tab fragments that the framework attaches again, for example after the activity
        // is recreated, so the tab listener shows them instead of adding duplicates. Each field is
        // filled only while it is still null.
        if (vehiclefragment == null && fragment instanceof VehicleFragment) {
            vehiclefragment = (VehicleFragment) fragment;
        } else if (vehicleTripFragment == null && fragment instanceof VehicleTripFragment) {
            vehicleTripFragment = (VehicleTripFragment) fragment;
        } else if (checkFragment == null && fragment instanceof CheckFragment) {
            checkFragment = (CheckFragment) fragment;
        } else if (mineSettingFragment == null && fragment instanceof MineSettingFragment) {
            mineSettingFragment = (MineSettingFragment) fragment;
        }
    }

    @Override
    protected int getId() {
        return R.layout.activity_main;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Example: with on true, an OR adds the translucent-status bit to flags; with false, an
        // AND with its complement clears only that bit and leaves the other flags as they were.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resets per-visit state each time the activity becomes visible: the no-device counter and
        // the stored vehicle-found flag.
        showNoDevice = 0;
        SpUtils.putBoolean("isFindVehicle", false);
    }

    private void intView() {
        grop = (RadioGroup) findViewById(R.id.main_grop);
        head_img = (ImageView) findViewById(R.id.head_logo);
        barLayout = (LinearLayout) findViewById(R.id.toolBar_layout);
        head_img.setVisibility(View.VISIBLE);
        grop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transcation = manager.beginTransaction();
                // Hiding every known fragment first means only the selected one is visible after
                // the add or show below.
                hidtFragment(transcation);
                switch (checkedId) {
                    case R.id.vehicle:
                        // The first selection creates and adds the fragment; later selections show
                        // the kept instance, so each tab keeps its state between switches.
                        if (vehiclefragment == null) {
                            vehiclefragment = new VehicleFragment();
                            transcation.add(R.id.replace_view, vehiclefragment);
                        } else {
                            transcation.show(vehiclefragment);
                        }
                        // Only the vehicle tab becomes the connection-success listener, and
                        // selecting it also resets isShowDialog.
                        bleConnectSuccess = vehiclefragment;
                        isShowDialog = false;
                        break;
                    case R.id.trip:
                        if (vehicleTripFragment == null) {
                            vehicleTripFragment = new VehicleTripFragment();
                            transcation.add(R.id.replace_view, vehicleTripFragment);
                        } else {
                            transcation.show(vehicleTripFragment);
                        }
                        break;
                    case R.id.safe:
                        if (checkFragment == null) {
                            checkFragment = new CheckFragment();
                            transcation.add(R.id.replace_view, checkFragment);
                        } else {
                            transcation.show(checkFragment);
                        }
                        break;
                    case R.id.mine:
                        if (mineSettingFragment == null) {
                            mineSettingFragment = new MineSettingFragment();
                            transcation.add(R.id.replace_view, mineSettingFragment);
                        } else {
                            transcation.show(mineSettingFragment);
                        }
                        break;
                }
                transcation.commit();
            }
        });
        // Checking the vehicle tab fires the listener above, so the vehicle fragment is added
        // first and becomes bleConnectSuccess before any broadcast arrives.
        grop.check(R.id.vehicle);
    }

    /**
     * The null checks skip tabs that have never been opened, since those have no fragment to hide.
     */
    private void hidtFragment(FragmentTransaction fragmentTransaction) {
        if (vehiclefragment != null) {
            fragmentTransaction.hide(vehiclefragment);
        }
        if (vehicleTripFragment != null) {
            fragmentTransaction.hide(vehicleTripFragment);
        }
        if (checkFragment != null) {
            fragmentTransaction.hide(checkFragment);
        }
        if (mineSettingFragment != null) {
            fragmentTransaction.hide(mineSettingFragment);
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Keeps the first binder received. The binder is still posted on EventBus on every
            // connection so that subscribers can pick it up.
            if (btBinder == null) {
                btBinder = (BLueService.BlueBinder) service;
                Log.e("Main_btBinder", btBinder.toString());
            }
            EventBus.getDefault().post(btBinder);
            String ScanName = SpUtils.getString("DeviceID", null);
            // Scanning starts only when a DeviceID is saved; otherwise a toast asks the user to
            // switch to the correct vehicle.
            if (ScanName == null) {
                ToastUtils.showShort("未获取到车架号，请切换到正确车辆");
            } else {
                btBinder.StartScanDevice(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that getBtBinder returns null while the service is gone.
            btBinder = null;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks Bluetooth as disconnected in the shared flags. The calls after it reverse, one for
        // one, the bind, start, receiver and EventBus registrations made in onCreate.
        BaseValue.BtIsConnection = false;
        unbindService(connection);
        stopService(intentService);
        unregisterReceiver(broadBtCast);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Starts this activity from any context. Despite its name it returns nothing.
     */
    public static void getMainIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both the off and turning-off states clear the connection and scan flags and set BLE_State to
     * USER_DISCONNECT; on and turning-on only log.
     */
    private void checkOrder(int order) {
        switch (order) {
            case BluetoothAdapter.STATE_OFF:
                // Only the fully-off state also forgets the remembered device; turning-off keeps
                // it.
                bluetoothDevice = null;
                Log.d("aaa", "STATE_OFF 手机蓝牙关闭");
                BaseValue.BtIsConnection = false;
                BaseValue.isScaning = false;
                BaseValue.BLE_State = BLueService.USER_DISCONNECT;
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                Log.d("aaa", "STATE_TURNING_OFF 手机蓝牙正在关闭");
                BaseValue.BtIsConnection = false;
                BaseValue.isScaning = false;
                BaseValue.BLE_State = BLueService.USER_DISCONNECT;
                break;
            case BluetoothAdapter.STATE_ON:
                Log.d("aaa", "STATE_ON 手机蓝牙开启");
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                Log.d("aaa", "STATE_TURNING_ON 手机蓝牙正在开启");
                break;
        }
    }

    class BroadBtCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // ERROR is the default when the extra is missing. It matches no case in
                    // checkOrder, so nothing changes.
                    int orderInt = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    checkOrder(orderInt);
                    break;
                case "com.mirelix.tianying.connectionSuccess":
                    // On a successful connection, tells the vehicle fragment and closes any
                    // timeout or progress dialog that is still open.
                    if (bleConnectSuccess != null) {
                        bleConnectSuccess.onSuccessListener();
                    }
                    if (outOftimeDialog != null) {
                        outOftimeDialog.dismiss();
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the answer to the Bluetooth-enable request made in onCreate. If the user
        // refuses, the only response is a toast asking them to turn Bluetooth on.
        if (requestCode == Constants.REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                if (!BaseValue.BtIsConnection) {
                    Log.e("1000000111000", "蓝牙打开了");
                    BaseValue.BtIsConnection = false;
                }
            } else {
                Toast.makeText(this, "请开启蓝牙，连接设备", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void checkSelfPermission() {
        // The storage permission decides whether all five permissions are requested.
        int storagePermission = ContextCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            // Storage and location permissions are asked for together in a single system prompt.
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION}, REQ_LOCATION
            );
        }
    }

    //检查版本更新
    private void checkVersion() {
        // Each getVersionInfo call queries the package manager again. The local name and code are
        // compared with the server's values in the callback.
        String versionName = getVersionInfo().versionName;
        final int versionCode = getVersionInfo().versionCode;
        RestClient.getRestService().getVersion("android", new Callback<VersionBackBean>() {
            @Override
            public void success(VersionBackBean versionBean, Response response) {
                // A dialog appears only when the error code is "0", the names differ and the
                // server's code is larger. Example: local code 12 and server "13" with a new name
                // shows it, while server "12" does not. parseInt throws on a non-numeric code.
                if (versionBean.getErrorCode().equals("0") && !versionBean.getData().getVersionName().equals(versionName) && Integer.parseInt(versionBean.getData().getVersionCode()) > versionCode) {
                    String decStr = "新版本功能：";
                    // Each description entry goes on its own line after the heading, and an empty
                    // list shows a single line saying none.
                    if (versionBean.getData().getDescription().size() != 0) {
                        for (int i = 0; i < versionBean.getData().getDescription().size(); i++) {
                            decStr += "\n" + versionBean.getData().getDescription().get(i);
                        }
                    } else {
                        decStr += "\n无";
                    }
                    // A fresh builder, separate from the shared builder field that is used for
                    // DialogEvent notices.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(decStr);
                    builder.setTitle("发现新版本");
                    builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The positive button opens the store page; the negative button only
                            // closes the dialog.
                            launchAppDetail();
                        }
                    });
                    builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or parsing failures are only logged, and no dialog appears.
                Log.e("sssss", "" + error.toString());
            }
        });
    }

    private PackageInfo getVersionInfo() {
        //获取软件版本号
        PackageManager packageManager = getPackageManager();
        // Stays null if the package name is not found, because the exception is only printed.
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo;
    }

    public void launchAppDetail() {
        // Tries a store link bound to one store app. If starting it throws, for example when that
        // app is not installed, it falls back to a chooser that opens a web page.
        try {
            Uri uri = Uri.parse("market://details?id=com.mirelix.bluetactivity");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.tencent.android.qqdownloader");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse("http://app.qq.com/#id=detail&appid=YOUR_APP_ID"));
            it = Intent.createChooser(it, null);
            startActivity(it);
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the vehicle fragment, which the tab listener assigns as the listener.
     */
    public interface BleConnectSuccess {
        void onSuccessListener();
    }

    /**
     * EventBus calls this on the main thread for each posted DialogEvent. The shared builder is
     * set up again and shown, and because it cannot be cancelled, the dialog closes only through
     * its button.
     */
    public void onEventMainThread(final DialogEvent dialogEvent) {
        builder.setMessage(dialogEvent.getMsg());
        builder.setTitle("通知");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // A back press more than 2000 ms after the last hint shows the hint again and
                // consumes the key; a second press within 2000 ms ends the process. Example:
                // presses at t and t+1500 exit, while presses at t and t+2500 show the hint twice.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    return true;
                } else {
                    System.exit(0);
                    finish();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Public so that other screens can close the progress dialog. It does nothing when no dialog
     * is showing.
     */
    public void dismessProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Returns null until the service connects and again after it disconnects.
     */
    public BLueService.BlueBinder getBtBinder() {
        return btBinder;
    }
}
