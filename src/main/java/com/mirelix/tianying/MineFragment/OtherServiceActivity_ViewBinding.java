/*
 * Assigns OtherServiceActivity's four view fields by id from a source view, and clears them again
 * on unbind.
 */
package com.mirelix.tianying.MineFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelix.tianying.R;

public class OtherServiceActivity_ViewBinding<T extends OtherServiceActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OtherServiceActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // quoted field in the message.
    target.otherServiceView = Utils.findRequiredViewAsType(source, R.id.other_service_recycle, "field 'otherServiceView'", RecyclerView.class);
    target.headLogo = Utils.findRequiredViewAsType(source, R.id.head_logo, "field 'headLogo'", ImageView.class);
    target.headTx = Utils.findRequiredViewAsType(source, R.id.head_tx, "field 'headTx'", TextView.class);
    target.backLayout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'backLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.otherServiceView = null;
    target.headLogo = null;
    target.headTx = null;
    target.backLayout = null;

    this.target = null;
  }
}
