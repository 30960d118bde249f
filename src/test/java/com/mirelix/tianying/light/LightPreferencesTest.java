/*
 * Checks MoodLightActivity's colour wheel and SmartLightActivity's hour rings and delay seek bar
 * by dispatching taps at computed points, then reading the TextViews and dialogs that follow. tap
 * sends a down and an up at one point, and setHour turns an hour on a ring into such a point.
 */
package com.mirelix.tianying.light;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirelix.tianying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Preferences: the mood light's colour wheel and the smart light's hour rings and delay. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LightPreferencesTest {
    /**
     * Message of the dialog expected whenever a ring sets an on hour that is not before the off
     * hour.
     */
    private static final String CLASH = "智能灯开启时间应该早于关闭时间?";

    public static void tap(View view, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events use time 0 and no meta state; each is recycled after dispatch, since
            // obtain takes events from a shared pool.
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Taps a ring of the stack (radius as a share of its width) at the angle of the given hour. */
    private static void setHour(View rings, float radius, double hour) {
        // c is the centre and r the tap's distance from it as a share of the width: 0.32 reaches
        // the inner ring and 0.45 the outer.
        float c = rings.getWidth() / 2f, r = rings.getWidth() * radius;
        // Clockwise from the top: 12.5 h gives 187.5°, so sin is about -0.13 and cos about -0.99,
        // a point just left of the bottom. Half hours land mid-segment, so the shown hour is the
        // whole hour below.
        double angle = Math.toRadians(hour / 24 * 360);
        tap(rings, (float) (c + r * Math.sin(angle)), (float) (c - r * Math.cos(angle)));
    }

    private static String text(SmartLightActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void moodLightShowsThePickedColourValue() {
        MoodLightActivity activity = Robolectric.buildActivity(MoodLightActivity.class).setup().get();
        View wheel = activity.findViewById(R.id.colorpicker);
        TextView value = activity.findViewById(R.id.color_picked_value);
        tap(wheel, 0, wheel.getHeight() / 2f); // the rim's left: full cyan
        assertEquals("#00ffff", value.getText().toString());
        // The value text is drawn in the very colour it names, with full alpha.
        assertEquals(0xff00ffff, value.getCurrentTextColor());
        tap(wheel, wheel.getWidth(), wheel.getHeight() / 2f); // the rim's right: red, shown dimmed
        assertEquals("#460000", value.getText().toString());
        assertEquals(0xff460000, value.getCurrentTextColor());
    }

    @Test
    public void smartLightRingsSetHoursAndWarnWhenOnIsNotBeforeOff() {
        SmartLightActivity activity = Robolectric.buildActivity(SmartLightActivity.class).setup().get();
        // Defaults before any tap: on at 6, off at 10.
        assertEquals("6", text(activity, R.id.start_time));
        assertEquals("10", text(activity, R.id.trip_end_time));
        setHour(activity.findViewById(R.id.apsv), 0.32f, 12.5); // inner ring: on time
        // The clashing on hour is still shown; the dialog only warns.
        assertEquals("12", text(activity, R.id.start_time));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(CLASH, shadowOf(dialog).getMessage().toString());

        ((SeekBar) activity.findViewById(R.id.smart_light_delay_seek)).setProgress(15);
        // The delay label follows the seek bar's progress.
        assertEquals("15", text(activity, R.id.smart_light_delay_value));
    }

    @Test
    public void eachRingIsCheckedAgainstTheOtherShownHour() {
        SmartLightActivity activity = Robolectric.buildActivity(SmartLightActivity.class).setup().get();
        View rings = activity.findViewById(R.id.apsv);
        setHour(rings, 0.32f, 8.5); // on 8, still before the shown off time 10
        assertEquals("8", text(activity, R.id.start_time));
        // No dialog yet: on 8 is checked against the shown off hour 10 and passes.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        setHour(rings, 0.45f, 4.5); // outer ring: off 4, before on
        assertEquals("4", text(activity, R.id.trip_end_time));
        // Off 4 is checked against the on hour now shown, 8, and is not after it, so the warning
        // appears.
        assertEquals(CLASH, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
