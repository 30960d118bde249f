/*
 * Checks that the headlight screen reads the light-sensing level and delay from a linked Vehicle
 * and writes changes back. setUp saves SITA0001 as the chosen vehicle and gives its Vehicle level
 * 40 and delay 20, which the tests expect to see in bar_num_show and delay_num. The three tests
 * cover a link already opened by MainActivity, a link the screen opens itself, and no vehicle at
 * first, where moving the delay offers a reconnect.
 */
package com.mirelix.tianying.MineFragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.MainActivity;
import com.mirelix.tianying.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.vehicle.Vehicle;

import static com.mirelix.tianying.AppTestSupport.idleFor;
import static com.mirelix.tianying.LinkTestSupport.phoneWithBluetooth;
import static com.mirelix.tianying.LinkTestSupport.savedVehicle;
import static com.mirelix.tianying.LinkTestSupport.startMain;
import static com.mirelix.tianying.light.LightPreferencesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The headlight screen: light-sensing level and headlight delay, sent to the vehicle. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LightSettingActivityTest {
    /**
     * The exact frame the screen writes to ask for the level; it is compared verbatim with what
     * the vehicle received.
     */
    private static final String ASK_LEVEL = "00000000000018180D06313233346500000D0A";
    private Vehicle vehicle;

    @Before
    public void setUp() {
        phoneWithBluetooth();
        savedVehicle("SITA0001", "31323334");
        vehicle = new Vehicle("SITA0001", "1234");
        vehicle.lightLevel = 40;
        vehicle.delay = 20;
    }

    private static String text(LightSettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void withLinkAsksValuesThenCircleSetsLevelAndSeekBarSetsDelay() {
        // MainActivity is started first so the link exists before the screen opens; two seconds
        // let it connect.
        ActivityController<MainActivity> main = startMain();
        vehicle.appear();
        idleFor(2000);
        assertTrue(vehicle.isConnected());
        LightSettingActivity activity = Robolectric.buildActivity(LightSettingActivity.class).setup().get();
        idleFor(500);
        // The screen's most recent write must be the level request.
        assertEquals(ASK_LEVEL, vehicle.received.get(vehicle.received.size() - 1));
        assertEquals("40", text(activity, R.id.bar_num_show));
        assertEquals("20", text(activity, R.id.delay_num));

        View circle = activity.findViewById(R.id.circle_seek_bar);
        // A tap at the right edge, halfway down, sets the circle; the vehicle must then hold 25
        // and a success toast must show.
        tap(circle, circle.getWidth(), circle.getHeight() / 2f); // a quarter round: 25
        idleFor(500);
        assertEquals(25, vehicle.lightLevel);
        assertEquals("光感大灯设置成功", ShadowToast.getTextOfLatestToast());

        View seek = activity.findViewById(R.id.delay_seek);
        tap(seek, seek.getWidth(), seek.getHeight() / 2f); // the end: 60 s
        idleFor(500);
        assertEquals(60, vehicle.delay);
        assertEquals("60", text(activity, R.id.delay_num));
        assertEquals("延迟大灯设置成功", ShadowToast.getTextOfLatestToast());
        main.pause().stop().destroy();
    }

    @Test
    public void withoutLinkTheScreenReconnectsAndAsksBothValues() {
        vehicle.appear();
        ActivityController<LightSettingActivity> screen = Robolectric.buildActivity(LightSettingActivity.class).setup();
        idleFor(3000);
        assertTrue(vehicle.isConnected());
        assertTrue(vehicle.received.contains(ASK_LEVEL));
        assertEquals("40", text(screen.get(), R.id.bar_num_show));
        assertEquals("20", text(screen.get(), R.id.delay_num));
        screen.pause().stop().destroy();
        // Leaving the screen must clear inLightSet; the default of true makes a missing key fail
        // the check.
        assertFalse(SpUtils.getBoolean("inLightSet", true));
    }

    @Test
    public void delayWithoutLinkOffersToReconnect() {
        LightSettingActivity activity = Robolectric.buildActivity(LightSettingActivity.class).setup().get();
        idleFor(6500); // the link's own 6 s scan found nothing; it scans again at 10 s
        View seek = activity.findViewById(R.id.delay_seek);
        // A tap at mid-bar while unlinked must show the reconnect question instead of sending a
        // delay.
        tap(seek, seek.getWidth() / 2f, seek.getHeight() / 2f);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("蓝牙未被连接，是否重新连接?", shadowOf(dialog).getMessage().toString());
        // The vehicle appears before the positive button is clicked, so the reconnect that click
        // starts can find it.
        vehicle.appear();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        // The connecting dialog is captured just after the click; after a further 2400 ms it must
        // be dismissed and the level read back.
        ProgressDialog connecting = (ProgressDialog) ShadowDialog.getLatestDialog();
        idleFor(2400);
        assertTrue(vehicle.isConnected());
        assertFalse(connecting.isShowing());
        assertEquals("40", text(activity, R.id.bar_num_show));
    }
}
