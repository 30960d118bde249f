/*
 * Attaches MapActivity's view fields to views in an inflated layout and detaches them again, in
 * the Butter Knife Unbinder pattern. The constructor looks up each id under the source view,
 * checks its type and assigns it to the matching field of the target. unbind sets every one of
 * those fields to null and then drops the target, so a second unbind throws. The constructor has
 * to run on the UI thread before the target reads any of these fields, and unbind once the views
 * are no longer needed.
 */
package com.mirelix.tianying.SafeFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.mirelix.tianying.R;

public class MapActivity_ViewBinding<T extends MapActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind, and the null afterwards is how unbind tells that it
     * was already called.
     */
    protected T target;

    @UiThread
    public MapActivity_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent under source or the view is not of the
        // given class, and the quoted text only feeds that error message; the assigned field name,
        // such as mapViwe, must match the target's field exactly as spelled.
        target.mapViwe = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapViwe'", MapView.class);
        target.satellite = Utils.findRequiredViewAsType(source, R.id.satellite, "field 'satellite'", ImageView.class);
        target.weixiuLocation = Utils.findRequiredViewAsType(source, R.id.weixiu_location, "field 'weixiuLocation'", ImageView.class);
        target.storeMsgLoyout = Utils.findRequiredViewAsType(source, R.id.store_msg, "field 'storeMsgLoyout'", LinearLayout.class);
        target.backLayout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'backLayout'", LinearLayout.class);
        target.headLogo = Utils.findRequiredViewAsType(source, R.id.head_logo, "field 'headLogo'", ImageView.class);
        target.headTx = Utils.findRequiredViewAsType(source, R.id.head_tx, "field 'headTx'", TextView.class);
        target.driverLocation = Utils.findRequiredViewAsType(source, R.id.driver_location, "field 'driverLocation'", ImageView.class);
        target.storePhone = Utils.findRequiredViewAsType(source, R.id.store_phone, "field 'storePhone'", TextView.class);
        target.storeAddress = Utils.findRequiredViewAsType(source, R.id.store_address, "field 'storeAddress'", TextView.class);
        target.storeName = Utils.findRequiredViewAsType(source, R.id.store_name, "field 'storeName'", TextView.class);
        target.toDao = Utils.findRequiredViewAsType(source, R.id.to_daohang, "field 'toDao'", LinearLayout.class);
        target.callStore = Utils.findRequiredViewAsType(source, R.id.call_store, "field 'callStore'", LinearLayout.class);
        target.vehicleLocarion = Utils.findRequiredViewAsType(source, R.id.vehicle_location, "field 'vehicleLocarion'", ImageView.class);
        // The layout id controd_layout is used as it stands, so renaming it in the layout without
        // changing it here fails at bind time.
        target.controlLayout = Utils.findRequiredViewAsType(source, R.id.controd_layout, "field 'controlLayout'", LinearLayout.class);
    }

    /**
     * A subclass that overrides unbind must call this version so the fields and target still get
     * cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A repeated unbind, or one after the target was cleared, throws instead of silently doing
        // nothing.
        if ( target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.mapViwe = null;
            target.satellite = null;
            target.weixiuLocation = null;
            target.storeMsgLoyout = null;
            target.backLayout = null;
            target.headLogo = null;
            target.headTx = null;
            target.driverLocation = null;
            target.storePhone = null;
            target.storeAddress = null;
            target.storeName = null;
            target.toDao = null;
            target.callStore = null;
            target.vehicleLocarion = null;
            target.controlLayout = null;
            // Cleared last, after the target's fields, so the null check above rejects every later
            // call.
            this.target = null;
        }
    }
}
