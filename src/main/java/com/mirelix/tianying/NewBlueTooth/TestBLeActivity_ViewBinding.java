/*
 * Binds TestBLeActivity's views with ButterKnife. The constructor looks up the three buttons in
 * the given source view, stores the scanning button in scanBt and attaches click listeners that
 * call the activity's handlers. The views are kept in fields so that unbind can detach the
 * listeners and drop every reference, including the target.
 */
package com.mirelix.tianying.NewBlueTooth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirelix.tianying.R;

public class TestBLeActivity_ViewBinding<T extends TestBLeActivity> implements Unbinder {
  protected T target;

  private View view2131689636;

  private View view2131689637;

  private View view2131689638;

  /**
   * findRequiredView fails when an id is missing from source. The debouncing listeners filter
   * quick repeat clicks before calling the handler.
   */
  @UiThread
  public TestBLeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.scanning, "field 'scanBt' and method 'OnClickScaning'");
    target.scanBt = Utils.castView(view, R.id.scanning, "field 'scanBt'", Button.class);
    view2131689636 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickScaning();
      }
    });
    view = Utils.findRequiredView(source, R.id.stopscan, "method 'OnClickStopScan'");
    view2131689637 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickStopScan();
      }
    });
    view = Utils.findRequiredView(source, R.id.disconnect, "method 'OnClickDIs'");
    view2131689638 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickDIs();
      }
    });
  }

  /**
   * Can run only once: a second call finds target null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scanBt = null;

    view2131689636.setOnClickListener(null);
    view2131689636 = null;
    view2131689637.setOnClickListener(null);
    view2131689637 = null;
    view2131689638.setOnClickListener(null);
    view2131689638 = null;

    this.target = null;
  }
}
