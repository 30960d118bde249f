package com.mirelix.tianying.MineFragment;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirelix.tianying.AppTestSupport;
import com.mirelix.tianying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The annual bill: five pages, one indicator dot each, and each page's animation. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnnualBillActivityTest {

    private static int dot(LinearLayout dots, int index) {
        return shadowOf(dots.getChildAt(index).getBackground()).getCreatedFromResId();
    }

    @Test
    public void fivePagesWithIndicatorAndAnimations() {
        AnnualBillActivity activity = Robolectric.buildActivity(AnnualBillActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        LinearLayout dots = activity.findViewById(R.id.ll_point_group);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        assertEquals(R.drawable.point_white, dot(dots, 0));

        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertEquals(5, pages.size());
        ImageView point = pages.get(4).getView().findViewById(R.id.point01);
        AppTestSupport.idleFor(700);
        assertEquals(0f, pages.get(0).getView().findViewById(R.id.title_txt).getAlpha(), 0f);
        float scale = point.getScaleX();
        AppTestSupport.idleFor(2700);
        assertEquals(1f, pages.get(0).getView().findViewById(R.id.title_txt).getAlpha(), 0f);
        assertNotEquals(scale, point.getScaleX(), 0.01f);

        pager.setCurrentItem(2);
        assertEquals(R.drawable.point_gray, dot(dots, 0));
        assertEquals(R.drawable.point_white, dot(dots, 2));
        for (int page = 1; page <= 3; page++) {
            ImageView ani = pages.get(page).getView().findViewById(R.id.ani);
            assertTrue(((AnimationDrawable) ani.getDrawable()).isRunning());
        }
    }
}
