/*
 * Attaches StateFragment's view fields and its check-text click handler to the inflated layout,
 * then detaches both. The constructor must run before the fragment touches those fields, and
 * unbind, called once, clears the fields, removes the click listener and drops the target.
 */
package com.mirelix.tianying.SafeFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirelix.tianying.R;
import com.mirelix.tianying.view.DashBoardView;
import com.mirelix.tianying.view.MotorBike;

public class StateFragment_ViewBinding<T extends StateFragment> implements Unbinder {
    protected T target;
    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View toCheckView;

    @UiThread
    public StateFragment_ViewBinding(final T target, View source) {
        this.target = target;
        target.dashboard = Utils.findRequiredViewAsType(source, R.id.dashboard, "field 'dashboard'", DashBoardView.class);
        // The view is looked up once and then cast, because the same view serves both the
        // toCheckTxt field and the clickToCheck handler.
        View view = Utils.findRequiredView(source, R.id.to_check_txt, "field 'toCheckTxt' and method 'clickToCheck'");
        target.toCheckTxt = Utils.castView(view, R.id.to_check_txt, "field 'toCheckTxt'", TextView.class);
        this.toCheckView = view;
        // DebouncingOnClickListener drops clicks that come too close together and forwards the
        // rest to clickToCheck.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickToCheck();
            }
        });
        target.mileageTxt = Utils.findRequiredViewAsType(source, R.id.mileage_txt, "field 'mileageTxt'", TextView.class);
        target.motorBike = Utils.findRequiredViewAsType(source, R.id.motorbike, "field 'motorBike'", MotorBike.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.dashboard = null;
            target.toCheckTxt = null;
            target.mileageTxt = null;
            target.motorBike = null;
            // Removing the listener stops the view from keeping the target reachable through the
            // anonymous listener.
            this.toCheckView.setOnClickListener(null);
            this.toCheckView = null;
            this.target = null;
        }
    }
}
