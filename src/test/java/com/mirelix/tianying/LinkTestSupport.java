package com.mirelix.tianying;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.mirelix.tianying.Base.BaseValue;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.NewBlueTooth.BLueService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Bluetooth on, the link flags as a fresh process has them, BLueService bindable, the main screen. */
public final class LinkTestSupport {
    private LinkTestSupport() {
    }

    /** Bluetooth on, fresh link flags, and bindService hands out a real BLueService's binder. */
    public static void phoneWithBluetooth() {
        BaseValue.BtIsConnection = false;
        BaseValue.isScaning = false;
        BaseValue.isFirstConnection = true;
        BaseValue.isBindVehicle = false;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BLueService service = Robolectric.buildService(BLueService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BLueService.class), service.onBind(null));
    }

    /** The saved vehicle the link looks for: its name and its password's hex. */
    public static void savedVehicle(String deviceId, String passHex) {
        SpUtils.putString("DeviceID", deviceId);
        SpUtils.putString("ConnectionPass", passHex);
    }

    public static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idleFor(100);
        return main;
    }

    /** The resource id of the image an ImageView shows (set by resource or by decoded bitmap). */
    public static int shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        int id = shadowOf(drawable).getCreatedFromResId();
        return id != -1 ? id : shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId();
    }
}
