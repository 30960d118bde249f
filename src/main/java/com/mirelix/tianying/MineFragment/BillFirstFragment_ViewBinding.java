/*
 * Binder that finds the divider view and the title and content TextViews in the source view when
 * it is built, and stores them in the fragment's fields; unbind clears them again.
 */
package com.mirelix.tianying.MineFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelix.tianying.R;

/**
 * Assigns and clears the view fields of a BillFirstFragment.
 */
public class BillFirstFragment_ViewBinding<T extends BillFirstFragment> implements Unbinder {
    protected T target;

    @UiThread
    public BillFirstFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Every lookup throws if the id is missing, and the AsType lookups also throw when the
        // view has another class.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
        target.contentTxt = Utils.findRequiredViewAsType(source, R.id.content_txt, "field 'contentTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.divider = null;
        target.titleTxt = null;
        target.contentTxt = null;

        // Forgetting the fragment lets it be collected; a later unbind throws.
        this.target = null;
    }
}
