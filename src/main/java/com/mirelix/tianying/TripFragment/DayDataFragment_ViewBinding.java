/*
 * Connects DayDataFragment's view fields to views found by id in its inflated layout, and clears
 * them again on unbind. The constructor looks up each id, casts the view to the expected widget
 * type and stores it straight into the fragment's package-private field. unbind nulls the same
 * fourteen fields and drops the held fragment, so the object can be unbound only once.
 */
package com.mirelix.tianying.TripFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelix.tianying.R;

public class DayDataFragment_ViewBinding<T extends DayDataFragment> implements Unbinder {
    /**
     * Non-null only between construction and unbind; null marks the bindings as cleared.
     */
    protected T target;

    /**
     * Every lookup is required: a missing id or a view of another type raises an error naming the
     * quoted field.
     */
    @UiThread
    public DayDataFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.selectDayBtn = Utils.findRequiredViewAsType(source, R.id.select_day_btn, "field 'selectDayBtn'", Button.class);
        target.selectWeekBtn = Utils.findRequiredViewAsType(source, R.id.select_week_btn, "field 'selectWeekBtn'", Button.class);
        target.selectMonthBtn = Utils.findRequiredViewAsType(source, R.id.select_month_btn, "field 'selectMonthBtn'", Button.class);
        target.chartRecycler = Utils.findRequiredViewAsType(source, R.id.chart_recycler, "field 'chartRecycler'", RecyclerView.class);
        target.currentDate = Utils.findRequiredViewAsType(source, R.id.current_date, "field 'currentDate'", TextView.class);
        target.mileageTx = Utils.findRequiredViewAsType(source, R.id.mileage_txt, "field 'mileageTx'", TextView.class);
        target.timeMinTx = Utils.findRequiredViewAsType(source, R.id.time_min_txt, "field 'timeMinTx'", TextView.class);
        target.timeSecTx = Utils.findRequiredViewAsType(source, R.id.time_sec_txt, "field 'timeSecTx'", TextView.class);
        target.speedTx = Utils.findRequiredViewAsType(source, R.id.speed_txt, "field 'speedTx'", TextView.class);
        target.oilTx = Utils.findRequiredViewAsType(source, R.id.oil_txt, "field 'oilTx'", TextView.class);
        target.maxMsg = Utils.findRequiredViewAsType(source, R.id.max_data_msg, "field 'maxMsg'", TextView.class);
        target.midMsg = Utils.findRequiredViewAsType(source, R.id.mid_data_msg, "field 'midMsg'", TextView.class);
        target.dataMileage = Utils.findRequiredViewAsType(source, R.id.data_mileage, "field 'dataMileage'", TextView.class);
        target.allAccompany = Utils.findRequiredViewAsType(source, R.id.all_accompany, "field 'allAccompany'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.selectDayBtn = null;
        target.selectWeekBtn = null;
        target.selectMonthBtn = null;
        target.chartRecycler = null;
        target.currentDate = null;
        target.mileageTx = null;
        target.timeMinTx = null;
        target.timeSecTx = null;
        target.speedTx = null;
        target.oilTx = null;
        target.maxMsg = null;
        target.midMsg = null;
        target.dataMileage = null;
        target.allAccompany = null;

        this.target = null;
    }
}
