/*
 * Shows a splash screen for four seconds while it starts and binds the Bluetooth service so that a
 * device scan begins early. When the timer finishes, it opens the main screen if the stored login
 * flag is set, or the login screen otherwise, and then closes itself.
 */
package com.mirelix.tianying;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.LoginAndRegister.LoginActivity;
import com.mirelix.tianying.NewBlueTooth.BLueService;

public class WelcomeActivity extends Activity {
    private BLueService.BlueBinder blueBinder;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Starts the scan only on the first connection, when no binder is held yet.
            if (blueBinder == null) {
                blueBinder = (BLueService.BlueBinder) service;
                blueBinder.StartScanDevice(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * Runs 4000 ms in 1000 ms ticks. The ticks do nothing; only onFinish acts.
     */
    private CountDownTimer timer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            boolean isLog = SpUtils.getBoolean("isLogin", false);
            if (isLog) {
                MainActivity.getMainIntent(WelcomeActivity.this);
            } else {
                LoginActivity.jumpLoginIntent(WelcomeActivity.this);
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        timer.start();
        Intent intent = new Intent(WelcomeActivity.this, BLueService.class);
        // Starting before binding keeps the service alive for the main screen, which binds to it
        // again.
        startService(intent);
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    public static void jumpWelcomeIntent(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds but does not stop the started service. If the activity is destroyed before the
        // timer finishes, the timer is cancelled and no next screen opens.
        timer.cancel();
        unbindService(connection);
    }
}
