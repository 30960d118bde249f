/*
 * Connects BillFifthFragment's two annotated ImageView fields to views in the inflated layout,
 * then clears them on unbind. The constructor fills the fields from the source view, and unbind
 * sets them back to null and drops the target.
 */
package com.mirelix.tianying.MineFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelix.tianying.R;

public class BillFifthFragment_ViewBinding<T extends BillFifthFragment> implements Unbinder {
    protected T target;

    @UiThread
    public BillFifthFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.point01 = Utils.findRequiredViewAsType(source, R.id.point01, "field 'point01'", ImageView.class);
        target.point02 = Utils.findRequiredViewAsType(source, R.id.point02, "field 'point02'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind works only once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.point01 = null;
        target.point02 = null;

        this.target = null;
    }
}
