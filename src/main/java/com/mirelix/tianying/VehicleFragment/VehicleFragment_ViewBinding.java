/*
 * Wires VehicleFragment's views and click handlers while the binding is constructed from the
 * fragment's root view, and undoes both in unbind. Each listener calls a handler method on the
 * fragment. Unbind removes the listeners, so later clicks no longer reach it. target and the three
 * view fields carry state from the constructor to unbind, which can run only once.
 */
package com.mirelix.tianying.VehicleFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirelix.tianying.R;

/**
 * Binds VehicleFragment's view fields and its three click handlers: the no-location notice, my
 * location button and the bind text. The clicked views are kept so unbind can detach them.
 */
public class VehicleFragment_ViewBinding<T extends VehicleFragment> implements Unbinder {
  protected T target;

  /**
   * Needed although the fragment has its own noLocationMsg field, because unbind nulls that field
   * before it detaches this listener.
   */
  private View noLocationMsgView;

  /**
   * The fragment has no field for this button, so this reference is unbind's only way to reach it
   * and remove its listener.
   */
  private View myFindBtView;

  private View noBindLayoutTxtView;

  @UiThread
  public VehicleFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Every lookup throws when the id is missing from the layout or the view has another type.
    view = Utils.findRequiredView(source, R.id.no_location_msg, "field 'noLocationMsg' and method 'onClickNoLocationMsg'");
    // The one view serves as the noLocationMsg field and as the click target, so it is looked up
    // once and then cast.
    target.noLocationMsg = Utils.castView(view, R.id.no_location_msg, "field 'noLocationMsg'", TextView.class);
    noLocationMsgView = view;
    // The listener captures the final target parameter, not this.target, so it keeps calling the
    // fragment after unbind nulls target until the listener is removed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNoLocationMsg();
      }
    });
    target.vehicleStateBg = Utils.findRequiredViewAsType(source, R.id.vehicle_state_bg, "field 'vehicleStateBg'", RelativeLayout.class);
    target.vehicleRedBg = Utils.findRequiredViewAsType(source, R.id.vehicle_red_bg, "field 'vehicleRedBg'", ImageView.class);
    target.writeMsg = Utils.findRequiredViewAsType(source, R.id.write_msg, "field 'writeMsg'", TextView.class);
    target.bleState = Utils.findRequiredViewAsType(source, R.id.ble_state, "field 'bleState'", ImageView.class);
    target.notifyMsg = Utils.findRequiredViewAsType(source, R.id.notify_msg, "field 'notifyMsg'", TextView.class);
    target.voltageImg = Utils.findRequiredViewAsType(source, R.id.voltage_img, "field 'voltageImg'", ImageView.class);
    target.voltageTxt = Utils.findRequiredViewAsType(source, R.id.voltage_txt, "field 'voltageTxt'", TextView.class);
    // No cast here: only the click is bound for this view.
    view = Utils.findRequiredView(source, R.id.my_find_bt, "method 'onClickMyLocation'");
    myFindBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMyLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.no_bind_layout_txt, "method 'onClicknoMsgLayout'");
    noBindLayoutTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicknoMsgLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reached on a second unbind, because the first one ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.noLocationMsg = null;
    target.vehicleStateBg = null;
    target.vehicleRedBg = null;
    target.writeMsg = null;
    target.bleState = null;
    target.notifyMsg = null;
    target.voltageImg = null;
    target.voltageTxt = null;

    // Detaches the click listeners so they no longer hold the fragment through the views.
    noLocationMsgView.setOnClickListener(null);
    noLocationMsgView = null;
    myFindBtView.setOnClickListener(null);
    myFindBtView = null;
    noBindLayoutTxtView.setOnClickListener(null);
    noBindLayoutTxtView = null;

    this.target = null;
  }
}
