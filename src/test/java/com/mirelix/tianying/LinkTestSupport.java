package com.mirelix.tianying;

import android.app.Activity;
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

/** The phone with Bluetooth and a bindable BLueService, the main screen, what an icon shows. */
public final class LinkTestSupport {
    private LinkTestSupport() {
    }

    /** Bluetooth on, the link flags of a fresh process; bindService hands out a real BLueService. */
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

    public static void savedVehicle(String deviceId, String passHex) {
        SpUtils.putString("DeviceID", deviceId);
        SpUtils.putString("ConnectionPass", passHex);
    }

    public static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idleFor(100);
        return main;
    }

    /** The resource id of the image an ImageView shows (set as a resource or a decoded bitmap). */
    public static int shown(Activity activity, int id) {
        Drawable drawable = ((ImageView) activity.findViewById(id)).getDrawable();
        int res = shadowOf(drawable).getCreatedFromResId();
        return res != -1 ? res : shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppTestSupport.idleFor(300);
    }
}
