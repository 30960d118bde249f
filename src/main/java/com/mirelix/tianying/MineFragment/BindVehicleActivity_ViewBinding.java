/*
 * Connects BindVehicleActivity's layout views to its fields while the binding is constructed, and
 * sets them back to null in unbind. The activity is held in target between the two calls; unbind
 * clears target as well, so it works once and a repeated call throws.
 */
package com.mirelix.tianying.MineFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelix.tianying.R;

/**
 * Binds the empty-state views and the four arrow images of BindVehicleActivity. A missing id or a
 * wrong view type throws as soon as binding starts.
 */
public class BindVehicleActivity_ViewBinding<T extends BindVehicleActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BindVehicleActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in field order, so a failure leaves the fields after the failing one unset.
    target.noBindLayout = Utils.findRequiredViewAsType(source, R.id.no_bind_car_layout, "field 'noBindLayout'", LinearLayout.class);
    target.arrowLayout = Utils.findRequiredViewAsType(source, R.id.arrow_layout, "field 'arrowLayout'", LinearLayout.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img3, "field 'img3'", ImageView.class);
    target.img4 = Utils.findRequiredViewAsType(source, R.id.img4, "field 'img4'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the activity reads null from all six fields.
    target.noBindLayout = null;
    target.arrowLayout = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.img4 = null;

    this.target = null;
  }
}
