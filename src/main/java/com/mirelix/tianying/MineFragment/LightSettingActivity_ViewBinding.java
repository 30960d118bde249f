/*
 * Connects LightSettingActivity's @BindView fields and its back click handler to views looked up
 * by id in a source view, and undoes this in unbind. Each lookup fails if the view is missing or
 * has the wrong type, and the message names the field involved.
 */
package com.mirelix.tianying.MineFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirelix.tianying.R;
import com.mirelix.tianying.view.CircleBar;

public class LightSettingActivity_ViewBinding<T extends LightSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the back view so that unbind can remove its click listener.
   */
  private View view2131689649;

  @UiThread
  public LightSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_layout, "field 'back' and method 'clickBack'");
    target.back = Utils.castView(view, R.id.back_layout, "field 'back'", LinearLayout.class);
    view2131689649 = view;
    // The debouncing listener passes the click on to clickBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    target.headTxt = Utils.findRequiredViewAsType(source, R.id.head_tx, "field 'headTxt'", TextView.class);
    target.delayNum = Utils.findRequiredViewAsType(source, R.id.delay_num, "field 'delayNum'", TextView.class);
    target.delaySeek = Utils.findRequiredViewAsType(source, R.id.delay_seek, "field 'delaySeek'", SeekBar.class);
    target.circleBar = Utils.findRequiredViewAsType(source, R.id.circle_seek_bar, "field 'circleBar'", CircleBar.class);
    target.barNumShow = Utils.findRequiredViewAsType(source, R.id.bar_num_show, "field 'barNumShow'", TextView.class);
    target.barNumToast = Utils.findRequiredViewAsType(source, R.id.bar_num_toast, "field 'barNumToast'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.headTxt = null;
    target.delayNum = null;
    target.delaySeek = null;
    target.circleBar = null;
    target.barNumShow = null;
    target.barNumToast = null;

    // Removing the listener drops the anonymous listener's reference to the activity held through
    // target.
    view2131689649.setOnClickListener(null);
    view2131689649 = null;

    this.target = null;
  }
}
