package com.mirelix.tianying.MineFragment;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mirelix.tianying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The about page and the added services list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AboutAndServicesTest {

    @Test
    public void aboutShowsTheVersionNameAndBackCloses() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于", ((TextView) activity.findViewById(R.id.head_tx)).getText().toString());
        assertEquals("v 1.0", ((TextView) activity.findViewById(R.id.version_num)).getText().toString());
        activity.findViewById(R.id.back_layout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addedServicesListsItsRows() {
        OtherServiceActivity activity = Robolectric.buildActivity(OtherServiceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.other_service_recycle);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("SITA24001", ((TextView) list.getChildAt(0).findViewById(R.id.vehicele_sn)).getText().toString());
        assertEquals("2017-11-23", ((TextView) list.getChildAt(0).findViewById(R.id.vehicele_stop_day)).getText().toString());
    }
}
