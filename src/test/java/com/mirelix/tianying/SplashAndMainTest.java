/*
 * Checks the app's entry path and its main screen on Robolectric's paused looper, with a phone
 * that has Bluetooth set up before each test and the shared Backend from AppTestSupport answering
 * requests. The splash test reads the started service and activities through shadows. The
 * main-screen tests start MainActivity into the main field, which tearDown then pauses, stops and
 * destroys. publishing swaps the backend's release list for a single entry while a block runs and
 * restores it afterwards, so whether an update dialog appears depends on what each test publishes.
 * The exit test turns System.exit into an exception it can catch.
 */
package com.mirelix.tianying;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.mirelix.tianying.Base.BaseValue;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.LoginAndRegister.LoginActivity;
import com.mirelix.tianying.NewBlueTooth.BLueService;
import com.mirelix.tianying.MineFragment.MineSettingFragment;
import com.mirelix.tianying.SafeFragment.CheckFragment;
import com.mirelix.tianying.TripFragment.VehicleTripFragment;
import com.mirelix.tianying.VehicleFragment.VehicleFragment;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.backend.Backend;
import standin.backend.State;
import standin.vehicle.Vehicle;

import static com.mirelix.tianying.AppTestSupport.idleFor;
import static com.mirelix.tianying.AppTestSupport.idleUntil;
import static com.mirelix.tianying.LinkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The splash, and the main screen: tabs, version check, push notice, back to exit, Bluetooth off. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SplashAndMainTest {
    /**
     * JUnit makes a new instance for each test, so this initialiser runs once per test.
     */
    private final Backend backend = AppTestSupport.backend();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        phoneWithBluetooth();
    }

    @After
    public void tearDown() {
        // main stays null in the splash test, which never starts MainActivity.
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void splashStartsTheLinkThenOpensLoginOrMain() {
        savedVehicle("SITA0001", "31323334");
        Vehicle vehicle = new Vehicle("SITA0001", "1234");
        // The same id as the saved vehicle is made to appear, so the link the splash starts has a
        // vehicle to reach.
        vehicle.appear();
        WelcomeActivity splash = Robolectric.setupActivity(WelcomeActivity.class);
        // The service must already be started when the splash is created, before any time has
        // passed.
        assertEquals(BLueService.class.getName(), started(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()));
        // At 3900 ms the vehicle is connected but no activity has been started; by 4100 ms
        // LoginActivity has started, so the hand-off falls between the two.
        idleFor(3900);
        assertTrue(vehicle.isConnected());
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(200);
        assertEquals(LoginActivity.class.getName(), started(shadowOf(splash).getNextStartedActivity()));
        assertTrue(splash.isFinishing());

        // With isLogin set, the same delay leads to MainActivity instead of the login screen.
        SpUtils.putBoolean("isLogin", true);
        WelcomeActivity loggedIn = Robolectric.setupActivity(WelcomeActivity.class);
        idleFor(4100);
        assertEquals(MainActivity.class.getName(), started(shadowOf(loggedIn).getNextStartedActivity()));
    }

    private static String started(Intent intent) {
        // Comparing by class name keeps the check independent of the intent's other fields.
        return intent.getComponent().getClassName();
    }

    @Test
    public void tabsShowTheirFragmentsAndNewVersionAndPushNoticesShow() {
        // Matches the account the push message below is sent to.
        SpUtils.putString("AccountId", "1001");
        publishing("2", "1.1", () -> {
            main = startMain();
            // Waits up to 10 s for the update dialog, which appears only once the version check
            // has been answered.
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        });
        int[] tabs = {R.id.trip, R.id.safe, R.id.mine, R.id.vehicle};
        Class<?>[] shown = {VehicleTripFragment.class, CheckFragment.class, MineSettingFragment.class, VehicleFragment.class};
        // tabs[i] and shown[i] pair up by index; each click must leave exactly that one fragment
        // visible, so a previous tab's fragment that is still shown fails the list comparison.
        for (int i = 0; i < tabs.length; i++) {
            click(main.get(), tabs[i]);
            List<Class<?>> visible = new ArrayList<>();
            for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    visible.add(f.getClass());
                }
            }
            assertEquals(Collections.singletonList(shown[i]), visible);
        }
        // The update dialog is still the latest one after the tab clicks, since the clicks open no
        // dialog.
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(update).getTitle().toString());
        assertEquals("新版本功能：\n无", shadowOf(update).getMessage().toString());

        // The assert needs pushTextMessage to report that the message was delivered.
        assertTrue(XGPushManager.pushTextMessage("1001", "您的车辆已设防"));
        idleFor(100);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("通知", shadowOf(notice).getTitle().toString());
        assertEquals("您的车辆已设防", shadowOf(notice).getMessage().toString());
    }

    @Test
    public void noUpdateOfferedWhenTheBackendHasNoNewerVersion() {
        publishing("1", "1.0", () -> {
            main = startMain();
            // Nothing signals a "no update" answer, so the test lets 1.5 s of wall time pass and
            // then checks that no dialog appeared.
            long answered = System.currentTimeMillis() + 1500;
            idleUntil(() -> System.currentTimeMillis() > answered, 5000);
        });
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Runs while the backend publishes only this android version, then gives back its releases. */
    private void publishing(String code, String name, Runnable run) {
        State.Release release = new State.Release();
        release.platform = "android";
        release.versionCode = code;
        release.versionName = name;
        List<State.Release> published;
        // The swap and the restore both hold the state's lock, so a request served meanwhile sees
        // one whole list or the other.
        synchronized (backend.state) {
            published = new ArrayList<>(backend.state.releases);
            backend.state.releases.clear();
            backend.state.releases.add(release);
        }
        try {
            run.run();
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
        // The empty checkPermission allows everything the test runner needs, while checkExit turns
        // System.exit into a SecurityException that the test can catch.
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
            // Sleeping past the two-second window makes the next press count as a first press
            // again, so it warns with another toast.
            Thread.sleep(2100); // the app reads the wall clock
            pressBack();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            // This press comes within two seconds of the previous one and should exit; reaching
            // fail means it did not.
            pressBack();
            fail("no exit");
        } catch (SecurityException e) {
            // The app must exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removing the manager restores normal exit handling for the tests that follow.
            System.setSecurityManager(null);
        }
    }

    private void pressBack() {
        // Only a key-down event is sent.
        main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void bluetoothTurnedOffClearsTheLinkState() {
        savedVehicle("SITA0001", "31323334");
        main = startMain();
        new Vehicle("SITA0001", "1234").appear();
        // Gives the link 2 s to connect to the vehicle that has just appeared.
        idleFor(2000);
        assertTrue(BaseValue.BtIsConnection);
        // A state-change broadcast with STATE_OFF is sent, as the system sends it when Bluetooth
        // is turned off.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idleFor(100);
        assertFalse(BaseValue.BtIsConnection);
        assertFalse(BaseValue.isScaning);
        assertEquals(3, BaseValue.BLE_State);
    }
}
