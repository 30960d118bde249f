/*
 * Injects the CheckActivity view fields by looking up each id under the source view and casting it
 * to the field's type, then clears them again on unbind. The constructor is meant for the UI
 * thread once the layout exists, and unbind may run only once.
 */
package com.mirelix.tianying.SafeFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelix.tianying.R;
import com.mirelix.tianying.view.PickerScrollView;

public class CheckActivity_ViewBinding<T extends CheckActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CheckActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name goes into that error message.
    target.bTn = Utils.findRequiredViewAsType(source, R.id.button, "field 'bTn'", Button.class);
    target.head_logo = Utils.findRequiredViewAsType(source, R.id.head_logo, "field 'head_logo'", ImageView.class);
    target.backLayout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'backLayout'", LinearLayout.class);
    target.headTx = Utils.findRequiredViewAsType(source, R.id.head_tx, "field 'headTx'", TextView.class);
    target.repireStore = Utils.findRequiredViewAsType(source, R.id.repire_store, "field 'repireStore'", Button.class);
    target.pickerScrollView = Utils.findRequiredViewAsType(source, R.id.pickerscrlllview, "field 'pickerScrollView'", PickerScrollView.class);
    target.scanImg = Utils.findRequiredViewAsType(source, R.id.scanning, "field 'scanImg'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bTn = null;
    target.head_logo = null;
    target.backLayout = null;
    target.headTx = null;
    target.repireStore = null;
    target.pickerScrollView = null;
    target.scanImg = null;

    // Dropping the reference releases the activity from this binding object.
    this.target = null;
  }
}
