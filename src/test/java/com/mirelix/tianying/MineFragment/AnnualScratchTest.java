package com.mirelix.tianying.MineFragment;

import android.animation.ValueAnimator;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mirelix.tianying.AppTestSupport;
import com.mirelix.tianying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnnualScratchTest {
    @Test
    public void scratch() {
        System.out.println("scale " + ValueAnimator.getDurationScale());
        AnnualBillActivity activity = Robolectric.buildActivity(AnnualBillActivity.class).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) System.out.println("frag " + f);
        View t = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.title_txt);
        View d = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.divider);
        View p = activity.getSupportFragmentManager().getFragments().get(4).getView().findViewById(R.id.point01);
        View c = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.content_txt);
        android.animation.ObjectAnimator.ofFloat(c, "rotation", 0f, 90f).setDuration(1000).start();
        for (int i = 0; i < 20; i++) {
            System.out.println("t=" + i * 200 + " alpha " + t.getAlpha() + " div " + d.getScaleX() + " p " + p.getScaleX() + " c " + c.getRotation()+ " cs " + c.getScaleY());
            AppTestSupport.idleFor(200);
        }
    }
}
