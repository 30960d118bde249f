/*
 * Injects the five CheckFragment view fields from the inflated fragment view, casting each to its
 * declared type, and nulls them on unbind. The constructor is meant for the UI thread, and unbind
 * may run once.
 */
package com.mirelix.tianying.SafeFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelix.tianying.R;
import com.mirelix.tianying.view.PickerScrollView;
import com.mirelix.tianying.view.ResizableWidthImageView;

public class CheckFragment_ViewBinding<T extends CheckFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CheckFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has a different type,
    // naming the quoted field in the message.
    target.bTn = Utils.findRequiredViewAsType(source, R.id.button, "field 'bTn'", Button.class);
    target.repireStore = Utils.findRequiredViewAsType(source, R.id.repire_store, "field 'repireStore'", Button.class);
    target.pickerScrollView = Utils.findRequiredViewAsType(source, R.id.pickerscrlllview, "field 'pickerScrollView'", PickerScrollView.class);
    target.scanImg = Utils.findRequiredViewAsType(source, R.id.scanning, "field 'scanImg'", ImageView.class);
    target.vehicleChecking = Utils.findRequiredViewAsType(source, R.id.vehicle_checking, "field 'vehicleChecking'", ResizableWidthImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Repeated unbind calls fail here, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bTn = null;
    target.repireStore = null;
    target.pickerScrollView = null;
    target.scanImg = null;
    target.vehicleChecking = null;

    this.target = null;
  }
}
