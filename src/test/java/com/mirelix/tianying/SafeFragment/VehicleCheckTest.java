/*
 * Runs the safe tab's check fragment inside a bare activity on Robolectric's paused looper, and
 * reads the picker's state by drawing it onto a recording canvas rather than through fragment
 * fields. drawPicker records every text the picker draws, with its y position. statuses and
 * centred read that record as pairs of name and status. play advances the looper in 50 ms slices
 * and moves the scan line's animation one frame per slice, so the timed steps and the sweep
 * advance together. Each test clicks the start button and checks the statuses after chosen delays.
 */
package com.mirelix.tianying.SafeFragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.mirelix.tianying.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.mirelix.tianying.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The safe tab's vehicle check: five items, stepped every 1.5 s, ending on the results. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VehicleCheckTest {
    /**
     * The asserts compare these four texts literally, so they must match what the picker draws
     * character for character.
     */
    private static final String UNCHECKED = "未检测", CHECKING = "检测中", NORMAL = "正常", FAULT = "异常";

    private FragmentActivity activity;
    /**
     * drawnTexts and drawnY are parallel lists: index i of one belongs to index i of the other,
     * filled in draw order.
     */
    private final List<String> drawnTexts = new ArrayList<>();
    private final List<Float> drawnY = new ArrayList<>();

    @Before
    public void setUp() {
        // The scan line's sweep runs on the frames play() gives it, as a screen would.
        ShadowView.setUseRealViewAnimations(true);
        // setup() takes the activity through create, start and resume, so the fragment can be
        // added to its content view.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist before the looper is
        // idled.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CheckFragment()).commitNow();
        idleFor(100);
    }

    /** Draws the picker and keeps what it wrote: per item its name, then its status. */
    private void drawPicker() {
        drawnTexts.clear();
        drawnY.clear();
        // Only the four-argument drawText is overridden; text drawn through any other overload is
        // not recorded, and all other drawing goes to the plain Canvas.
        activity.findViewById(R.id.pickerscrlllview).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawnTexts.add(text);
                drawnY.add(y);
            }
        });
    }

    private List<String> statuses() {
        drawPicker();
        List<String> statuses = new ArrayList<>();
        // Starts at 1 and steps by 2 because the texts alternate name, status: five items give ten
        // texts, with statuses at 1, 3, 5, 7 and 9.
        for (int i = 1; i < drawnTexts.size(); i += 2) {
            statuses.add(drawnTexts.get(i));
        }
        return statuses;
    }

    /** The item drawn nearest the picker's middle. */
    private String centred() {
        drawPicker();
        float middle = activity.findViewById(R.id.pickerscrlllview).getHeight() / 2f;
        int best = 0;
        // Only names (even indices) are compared, by the distance of their baseline from half the
        // view's height; the strict less-than keeps the earlier item on a tie.
        for (int i = 0; i < drawnTexts.size(); i += 2) {
            if (Math.abs(drawnY.get(i) - middle) < Math.abs(drawnY.get(best) - middle)) {
                best = i;
            }
        }
        return drawnTexts.get(best);
    }

    /** Lets time pass: the looper, and a frame of the scan line's animation every 50 ms. */
    private void play(long millis) {
        // One slice per 50 ms, so play(3000) runs 60 slices.
        for (long t = 0; t < millis; t += 50) {
            idleFor(50);
            Animation sweep = scanLine().getAnimation();
            if (sweep != null) {
                // Asking for the transformation at the animation clock advances the sweep as a
                // drawn frame would; the result itself is thrown away.
                sweep.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
            }
        }
    }

    private View scanLine() {
        return activity.findViewById(R.id.scanning);
    }

    @Test
    public void startStepsThroughTheItemsWithTheScanLineAndEndsOnTheResultsAndTheFaultImage() {
        assertEquals(Collections.nCopies(5, UNCHECKED), statuses());
        assertEquals("氧传感器信号", centred());

        activity.findViewById(R.id.button).performClick();
        // 50 ms is enough for the first item to enter the checking state.
        play(50);
        assertEquals(View.VISIBLE, scanLine().getVisibility());
        assertEquals(Arrays.asList(CHECKING, UNCHECKED, UNCHECKED, UNCHECKED, UNCHECKED), statuses());

        // 3050 ms have now passed; at 1.5 s a step, the steps began at 0, 1500 and 3000 ms, so two
        // items are finished and the third is checking.
        play(3000);
        assertEquals(Arrays.asList(FAULT, NORMAL, CHECKING, UNCHECKED, UNCHECKED), statuses());
        assertEquals("冷却液温度信号", centred());

        // 7650 ms in total passes the end of the fifth step at 7500 ms.
        play(4600);
        assertEquals(Arrays.asList(FAULT, NORMAL, NORMAL, FAULT, NORMAL), statuses());
        assertEquals("喷油器信号", centred());
        assertEquals(View.GONE, scanLine().getVisibility());
        ImageView vehicle = activity.findViewById(R.id.vehicle_checking);
        // Two items ended in FAULT, and the vehicle image is expected to be the fault one.
        assertEquals(R.mipmap.vehicle_has_error, shadowOf(vehicle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aSecondStartRestartsAtTheFirstItemAndKeepsTheStepTime() {
        activity.findViewById(R.id.button).performClick();
        // 1600 ms is just past the first 1500 ms step.
        idleFor(1600);
        assertEquals(Arrays.asList(FAULT, CHECKING, UNCHECKED, UNCHECKED, UNCHECKED), statuses());

        activity.findViewById(R.id.button).performClick();
        // After the second click the check is back at the first item within 10 ms.
        idleFor(10);
        assertEquals(Arrays.asList(CHECKING, UNCHECKED, UNCHECKED, UNCHECKED, UNCHECKED), statuses());
        // Exactly 1500 ms later one step has passed, so the new run's step timing does not carry
        // over from the first run.
        idleFor(1500);
        assertEquals(Arrays.asList(FAULT, CHECKING, UNCHECKED, UNCHECKED, UNCHECKED), statuses());
    }
}
