/*
 * Binder that sets the fragment's aniImg to the ImageView with id ani, and throws if that view is
 * missing or of another type. unbind sets the field back to null and forgets the fragment; calling
 * unbind again throws.
 */
package com.mirelix.tianying.MineFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelix.tianying.R;

/**
 * Assigns and clears the view field of a BillForthFragment.
 */
public class BillForthFragment_ViewBinding<T extends BillForthFragment> implements Unbinder {
    protected T target;

    @UiThread
    public BillForthFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.aniImg = Utils.findRequiredViewAsType(source, R.id.ani, "field 'aniImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.aniImg = null;

        // Dropping the reference lets the fragment be collected.
        this.target = null;
    }
}
