package com.mirelix.tianying;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.mirelix.tianying.Base.BaseValue;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.MineFragment.MineSettingFragment;
import com.mirelix.tianying.SafeFragment.CheckFragment;
import com.mirelix.tianying.TripFragment.VehicleTripFragment;
import com.mirelix.tianying.VehicleFragment.VehicleFragment;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;
import standin.backend.State;
import standin.vehicle.Vehicle;

import static com.mirelix.tianying.AppTestSupport.idleFor;
import static com.mirelix.tianying.AppTestSupport.idleUntil;
import static com.mirelix.tianying.LinkTestSupport.phoneWithBluetooth;
import static com.mirelix.tianying.LinkTestSupport.savedVehicle;
import static com.mirelix.tianying.LinkTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: tabs, version check, push notice, back to exit, Bluetooth turned off. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {
    private final Backend backend = AppTestSupport.backend();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        phoneWithBluetooth();
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    @Test
    public void tabsShowTheirFragmentsAndNewVersionAndPushNoticesShow() {
        SpUtils.putString("AccountId", "1001");
        main = startMain();
        int[] tabs = {R.id.trip, R.id.safe, R.id.mine, R.id.vehicle};
        Class<?>[] shown = {VehicleTripFragment.class, CheckFragment.class, MineSettingFragment.class, VehicleFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.get().findViewById(tabs[i]).performClick();
            idleFor(100);
            List<Class<?>> visible = new ArrayList<>();
            for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    visible.add(f.getClass());
                }
            }
            assertEquals(1, visible.size());
            assertEquals(shown[i], visible.get(0));
        }

        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(update).getTitle().toString());
        assertTrue(shadowOf(update).getMessage().toString().startsWith("新版本功能：\n"));

        assertTrue(XGPushManager.pushTextMessage("1001", "您的车辆已设防"));
        idleFor(100);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("通知", shadowOf(notice).getTitle().toString());
        assertEquals("您的车辆已设防", shadowOf(notice).getMessage().toString());
    }

    @Test
    public void noUpdateOfferedWhenTheBackendHasNoNewerVersion() {
        List<State.Release> published;
        synchronized (backend.state) {
            published = new ArrayList<>(backend.state.releases);
            backend.state.releases.clear();
            State.Release same = new State.Release();
            same.platform = "android";
            same.versionCode = "1";
            same.versionName = "1.0";
            backend.state.releases.add(same);
        }
        try {
            main = startMain();
            long answered = System.currentTimeMillis() + 1500;
            idleUntil(() -> System.currentTimeMillis() > answered, 5000);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            synchronized (backend.state) {
                backend.state.releases.clear();
                backend.state.releases.addAll(published);
            }
        }
    }

    @Test
    public void backOnceWarnsTwiceWithinTwoSecondsExits() throws InterruptedException {
        main = startMain();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            pressBack();
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            int toasts = ShadowToast.shownToastCount();
            Thread.sleep(2100); // the app reads the wall clock
            pressBack();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            pressBack();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void pressBack() {
        main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void bluetoothTurnedOffClearsTheLinkState() {
        savedVehicle("SITA0001", "31323334");
        main = startMain();
        new Vehicle("SITA0001", "1234").appear();
        idleFor(2000);
        assertTrue(BaseValue.BtIsConnection);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idleFor(100);
        assertFalse(BaseValue.BtIsConnection);
        assertFalse(BaseValue.isScaning);
        assertEquals(3, BaseValue.BLE_State);
    }
}
