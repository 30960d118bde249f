/*
 * Test screen that binds to BLueService on creation and forwards three buttons to its binder:
 * start scanning, stop scanning and disconnect. The binder is held only while the service
 * connection lasts, and the service is unbound in onDestroy.
 */
package com.mirelix.tianying.NewBlueTooth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirelix.tianying.R;

public class TestBLeActivity extends Activity {

    private BLueService.BlueBinder blueBinder;

    @BindView(R.id.scanning)
    public Button scanBt;

    /**
     * Keeps the first binder received and clears it on disconnect, so clicks before binding or
     * after a lost connection do nothing.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (blueBinder == null) {
                blueBinder = (BLueService.BlueBinder) service;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            blueBinder = null;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble);
        ButterKnife.bind(this);
        Intent intent = new Intent(this, BLueService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    @OnClick(R.id.scanning)
    void OnClickScaning(){
        if(blueBinder != null){
            blueBinder.StartScanDevice(true);
        }
    }

    @OnClick(R.id.stopscan)
    void OnClickStopScan(){
        if(blueBinder != null){
            blueBinder.StopScanDevice();
        }
    }

    @OnClick(R.id.disconnect)
    void OnClickDIs(){
        if(blueBinder != null){
            blueBinder.disConnected();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bindService call made in onCreate.
        unbindService(serviceConnection);
    }
}
