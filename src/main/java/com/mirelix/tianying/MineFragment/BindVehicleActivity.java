/*
 * Shows the current user's bound vehicles and handles binding a new one. initView must run before
 * initData, since getBindList hands server results to the adapter it creates; an empty result
 * shows the no-vehicle layout and a looping arrow animation driven by handler and runnable.
 * onCreate binds the Bluetooth service and registers a local receiver; when that receiver gets a
 * vehicle message it posts a bind request, and on success saves the hex password and device id,
 * writes a command through the binder and reloads the list. Tapping a list item drops the current
 * Bluetooth link or starts a scan.
 */
package com.mirelix.tianying.MineFragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.Base.BaseValue;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.Base.ToastUtils;
import com.mirelix.tianying.MyClass.BindVehicle;
import com.mirelix.tianying.MyClass.BindVehicleDao;
import com.mirelix.tianying.MyClass.DaoSingleTon;
import com.mirelix.tianying.NewBlueTooth.BLueService;
import com.mirelix.tianying.NewBlueTooth.BaseUtils;
import com.mirelix.tianying.NewBlueTooth.BindVehicleMsg;
import com.mirelix.tianying.R;
import com.mirelix.tianying.http.BaseCallBack;
import com.mirelix.tianying.http.RestClient;
import com.mirelix.tianying.http.model.BindCar;
import com.mirelix.tianying.utils.RestUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 绑定车辆显示列表  车辆管理:点击【我的车辆】展示list
 */

public class BindVehicleActivity extends BaseActivity implements View.OnClickListener, ItemClickListener {
    private BindVehicleAdapter adapter;
    private RecyclerView vehicle_list;
    private TextView add;
    private TextView headTitle;
    private LinearLayout back;
    private BindVehicleDao bindVehicleDao;
    private ProgressDialog dialog;
    /**
     * Created with the activity so onCreate can register it and onDestroy can unregister the same
     * instance.
     */
    private ConnectSuccessBroad  connectSuccessBroad=new ConnectSuccessBroad();
    private BindVehicleMsg bindVehicleMsg;
    /**
     * Null until onServiceConnected runs; onItemClick calls it without a check, so it depends on
     * the service having connected first.
     */
    private BLueService.BlueBinder btBinder;
    private Intent intentService;
    /**
     * The four arrow images in the order added in onCreate; runnable darkens them by index 0 to 3,
     * so it needs all four present.
     */
    private List<ImageView> list;
    @BindView(R.id.no_bind_car_layout)
    LinearLayout noBindLayout;
    @BindView(R.id.arrow_layout)
    LinearLayout arrowLayout;
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.img2)
    ImageView img2;
    @BindView(R.id.img3)
    ImageView img3;
    @BindView(R.id.img4)
    ImageView img4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Only broadcasts with this action, sent through LocalBroadcastManager inside this app,
        // reach ConnectSuccessBroad.
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.mirelix.tianying.ISOK");
        LocalBroadcastManager.getInstance(this).registerReceiver(connectSuccessBroad,intentFilter );

        intentService=new Intent(this,BLueService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running; the binder arrives
        // later through connection.
        bindService(intentService,connection,BIND_AUTO_CREATE);

      // Built after ButterKnife.bind so the four image fields are already filled in.
      list=new ArrayList<>();
        list.add(img1);
        list.add(img2);
        list.add(img3);
        list.add(img4);
    }

    @Override
    protected void initData() {
        headTitle.setText("我的车辆");
        back.setVisibility(View.VISIBLE);

        back.setOnClickListener(this);
        add.setOnClickListener(this);

        bindVehicleDao = DaoSingleTon.getInstance().getBindVehicleDao();
        getBindList();
    }


    /**
     * 向服务器端发送请求，绑定初始化列表
     */
    private void getBindList() {
        // The dialog is dismissed in both branches of the callback, whether the request succeeded
        // or not.
        dialog = ProgressDialog.show(this, null, "正在获取车辆列表");
        RestUtils.getBindCars(new RestUtils.GetBindCarsCallback() {
            @Override
            public void getBindCarsCallback(List<BindCar> bindCars) {
                // A null list means the request failed; then neither the arrow loop nor the
                // adapter is touched.
                if (bindCars!=null) {//服务器数据请求成功
                    if(bindCars.size()==0){//如果无车辆信息
                        // Removing before posting keeps a single runnable chain alive; two chains
                        // would each advance i and double the animation speed.
                        handler.removeCallbacks(runnable);
                        handler.post(runnable);//开始箭头动画
                        arrowLayout.setVisibility(View.VISIBLE);
                        noBindLayout.setVisibility(View.VISIBLE);
                    }else {
                        arrowLayout.setVisibility(View.GONE);
                        noBindLayout.setVisibility(View.GONE);
                        handler.removeCallbacks(runnable);
                    }

                    // Both the empty and the filled case hand the list to the adapter.
                    adapter.setData(bindCars);
                    dialog.dismiss();
                }else {
                    //服务器获取数据失败的时候就不再移除handler
                    dialog.dismiss();

                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * 将绑定车辆列表保存到数据库
     */
    private void saveVehicleData(BindListBackBean bindListBackBean) {
        // Clearing the table first leaves it holding only the vehicles in this response, with
        // nothing kept from older lists.
        bindVehicleDao.deleteAll();

     BindVehicle bindVehicle = new BindVehicle();
        if (bindListBackBean.getData() != null) {
            for (int i = 0; i < bindListBackBean.getData().size(); i++) {
                bindVehicle.setBodaoid(bindListBackBean.getData().get(i).getBodaoid());
                bindVehicle.setUser_id(bindListBackBean.getData().get(i).getUser_id());
                bindVehicle.setController_pass(bindListBackBean.getData().get(i).getController_pass());
                bindVehicle.setController_address(bindListBackBean.getData().get(i).getController_address());
                bindVehicle.setController_id(bindListBackBean.getData().get(i).getController_id());
                bindVehicle.setTime(bindListBackBean.getData().get(i).getTime());
                // isselect is stored as text; data() turns it back into a number with
                // Integer.valueOf.
                bindVehicle.setIsselect(String.valueOf(bindListBackBean.getData().get(i).getIsselect()));
                bindVehicleDao.insertOrReplace(bindVehicle);
                bindVehicleDao.insertInTx();//存入数据库
            }

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the arrow loop while the screen is hidden; onResume posts it again.
        handler.removeCallbacks(runnable);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loop is posted on every resume whether or not the list is empty; the arrows are only
        // seen when getBindList has made arrowLayout visible.
        handler.post(runnable);
    }

    /**
     * 从数据库取数据，返回list list是adapter的数据源
     *
     * @return list
     */
    private List<BindListBackBean.DataBean> data() {
        // Rebuilds adapter rows from the local table, copying each stored vehicle into a new
        // DataBean.
        List<BindVehicle> vehicleList = bindVehicleDao.queryBuilder().list();
        List<BindListBackBean.DataBean> list = new ArrayList<>();
        for (int i = 0; i < vehicleList.size(); i++) {
            BindListBackBean.DataBean backBean = new BindListBackBean.DataBean();
            backBean.setUser_id(vehicleList.get(i).getUser_id());
            backBean.setController_id(vehicleList.get(i).getController_id());
            backBean.setController_address(vehicleList.get(i).getController_address());
            backBean.setBodaoid(vehicleList.get(i).getBodaoid());
            backBean.setController_pass(vehicleList.get(i).getController_pass());
            backBean.setTime(vehicleList.get(i).getTime());
            // Integer.valueOf throws NumberFormatException if the stored text is not a number.
            backBean.setIsselect(Integer.valueOf(vehicleList.get(i).getIsselect()));
            list.add(backBean);

        }
        return list;
    }

    /**
     * int  i在run函数里会一直加  改变颜色
     */
    int i=0;
    /**
     * Created during construction on the main thread, so posted runnables run there, which the
     * view updates in runnable need.
     */
    private Handler handler=new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
           // Each tick with i from 0 to 3 darkens image i and lightens the rest, while i equal to
           // 4 only resets to 0 and leaves the fourth image dark one tick longer. Example: i=2
           // darkens img3 and sets i to 3; a full cycle is five ticks, 1000 ms.
           if(i<4){
               switch (i){
                   case 0:
                       list.get(0).setImageResource(R.mipmap.down_img_black);
                       list.get(1).setImageResource(R.mipmap.down_img);
                       list.get(2).setImageResource(R.mipmap.down_img);
                       list.get(3).setImageResource(R.mipmap.down_img);
                       break;
                   case 1:
                       list.get(0).setImageResource(R.mipmap.down_img);
                       list.get(1).setImageResource(R.mipmap.down_img_black);
                       list.get(2).setImageResource(R.mipmap.down_img);
                       list.get(3).setImageResource(R.mipmap.down_img);
                       break;
                   case 2:
                       list.get(0).setImageResource(R.mipmap.down_img);
                       list.get(1).setImageResource(R.mipmap.down_img);
                       list.get(2).setImageResource(R.mipmap.down_img_black);
                       list.get(3).setImageResource(R.mipmap.down_img);
                       break;
                   case 3:
                       list.get(0).setImageResource(R.mipmap.down_img);
                       list.get(1).setImageResource(R.mipmap.down_img);
                       list.get(2).setImageResource(R.mipmap.down_img);
                       list.get(3).setImageResource(R.mipmap.down_img_black);
                       break;
               }
               i++;
           }else{
               i=0;
           }
            // Reposts itself every 200 ms until removeCallbacks is called in onPause or
            // getBindList.
            handler.postDelayed(runnable,200);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration and service binding made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectSuccessBroad);
        unbindService(connection);
    }

    @Override
    protected void initView() {
        bindVehicleDao = DaoSingleTon.getInstance().getBindVehicleDao();
        vehicle_list = (RecyclerView) bindView(R.id.bind_vehicle_list);
        add = (TextView) bindView(R.id.addVehicle);
        back = (LinearLayout) bindView(R.id.back_layout);
        headTitle = (TextView) bindView(R.id.head_tx);
        vehicle_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BindVehicleAdapter(this, this);
        vehicle_list.setAdapter(adapter);

    }

    @Override
    protected int getId() {
        return R.layout.activity_myvehicle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.addVehicle://添加车辆
                FindVehicleBtActivity.JumpIntent(this);
                break;
            default:
                break;
        }

    }

    /**
     * Static entry point for other screens; no extras are passed.
     */
    public static void jumpIntent(Context context) {
        Intent mintent = new Intent(context, BindVehicleActivity.class);
        context.startActivity(mintent);
    }

    @Override
    public void onItemClick(int position) {

        // BtIsConnection and isScaning are shared flags in BaseValue; a tap drops an existing
        // link, or starts a scan when neither a link nor a scan is active.
        if(BaseValue.BtIsConnection){
            Log.e("1000000000000001", "断开连接");
            btBinder.disConnected();//当前有蓝牙连接
        }else {//当前没有蓝牙连接
            if (!BaseValue.isScaning) {//当前没有手动扫描蓝牙
                btBinder.StartScanDevice(true);
            }
        }

    }

    private class ConnectSuccessBroad extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender must put a serialized BindVehicleMsg under the VehicleMsg key.
            bindVehicleMsg= (BindVehicleMsg) intent.getSerializableExtra("VehicleMsg");
            Log.e("sssss",bindVehicleMsg.controller_address);
            RestClient.getRestService().BindVehicleFromBt(bindVehicleMsg, new Callback<BaseCallBack>() {
                @Override
                public void success(BaseCallBack baseCallBack, Response response) {
                    // An error code of "0" is the success case; any other code is shown in the
                    // failure toast.
                    if((baseCallBack.mErrorCode).equals("0")){
                        ToastUtils.show("绑定成功",3000);
                        // The password is saved and sent as hex text, and DeviceID keeps the
                        // controller id for later reads through SpUtils.
                        String pass= BaseUtils.str2HexStr(bindVehicleMsg.controller_pass);
                        SpUtils.putString("ConnectionPass",pass);
                        SpUtils.putString("DeviceID",bindVehicleMsg.controller_id);

                        if(btBinder!=null) {
                            Log.e("BtService","绑定成功了，开始寻车");
                            // The hex password is placed between fixed leading and trailing hex
                            // text before being written; the write is skipped while the binder is
                            // still null.
                            btBinder.CommunicationWrite("00000000000018180D03"+pass+"0100000D0A");
                        }

                        // Reloads from the server so the new vehicle appears and the empty-list
                        // arrows are hidden.
                        getBindList();//刷新绑定列表

                    }else {
                        ToastUtils.show("绑定失败"+baseCallBack.mErrorCode,3000);
                        if(BaseValue.BtIsConnection){
                            Log.e("1000000000000001", "断开连接1:"+baseCallBack.mErrorCode);
                            btBinder.disConnected();//当前有蓝牙连接
                            // Sets isFirstConnection back to true together with dropping the link.
                            BaseValue.isFirstConnection=true;//此次连接中断
                        }

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network or conversion failure gets the same disconnect handling as a
                    // nonzero error code.
                    ToastUtils.show("绑定失败2",3000);
                    if(BaseValue.BtIsConnection){
                        Log.e("1000000000000001", "断开连接0");
                        btBinder.disConnected();//当前有蓝牙连接
                        BaseValue.isFirstConnection=true;//此次连接中断
                    }
                }
            });
        }
    }

    private ServiceConnection connection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the first binder is kept; later connections do not replace it, and
            // onServiceDisconnected leaves it set.
            if(btBinder==null){
                btBinder= (BLueService.BlueBinder) service;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
}
