/*
 * Binds FenceSettingActivity's fence_location view: the constructor looks it up in source, casts
 * it into target.fenceLocation and routes debounced clicks to onClickFenceLcation, and unbind
 * undoes all of this once.
 */
package com.mirelix.tianying.MineFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirelix.tianying.R;

public class FenceSettingActivity_ViewBinding<T extends FenceSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the clicked view so unbind can still remove its listener after target.fenceLocation is
   * nulled.
   */
  private View view2131689654;

  @UiThread
  public FenceSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fence_location, "field 'fenceLocation' and method 'onClickFenceLcation'");
    target.fenceLocation = Utils.castView(view, R.id.fence_location, "field 'fenceLocation'", ImageButton.class);
    view2131689654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFenceLcation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws rather than touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fenceLocation = null;

    view2131689654.setOnClickListener(null);
    view2131689654 = null;

    this.target = null;
  }
}
