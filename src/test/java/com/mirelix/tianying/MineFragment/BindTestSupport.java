/*
 * Test helpers that register a new backend account with the given controller ids already bound,
 * store its id in SpUtils as the logged-in account, open BindVehicleActivity and wait for its
 * list, then reach views inside list rows. Call accountWith before openMyVehicles, because the
 * screen loads the list for the stored account. The row helpers only work after listLoaded has let
 * the list fill.
 */
package com.mirelix.tianying.MineFragment;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import standin.backend.State;

import static com.mirelix.tianying.AppTestSupport.backend;
import static com.mirelix.tianying.AppTestSupport.idleFor;
import static com.mirelix.tianying.AppTestSupport.idleUntil;

/** A fresh account logged in with the given vehicles bound at the backend, and the my-vehicles screen. */
final class BindTestSupport {
    /**
     * Each accountWith call increments this, so the third account registers as 17000000003 ("17"
     * plus a nine-digit zero-padded serial), and no two accounts in one run share a number.
     */
    private static final AtomicInteger SERIAL = new AtomicInteger();

    private BindTestSupport() {
    }

    static State.Account accountWith(String... controllerIds) {
        State.Account account = backend().state.register(String.format("17%09d", SERIAL.incrementAndGet()), "pass1234");
        account.bound.addAll(Arrays.asList(controllerIds));
        SpUtils.putString("AccountId", account.accountId);
        return account;
    }

    /** Opens BindVehicleActivity and waits until its list came from the backend. */
    static ActivityController<BindVehicleActivity> openMyVehicles() {
        ActivityController<BindVehicleActivity> controller = Robolectric.buildActivity(BindVehicleActivity.class).setup();
        listLoaded();
        return controller;
    }

    static void listLoaded() {
        // Right after setup the latest dialog is taken as the screen's progress dialog. The helper
        // waits up to 10 s for that dialog to close, then idles 100 ms more before the list is
        // read.
        final Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> !progress.isShowing(), 10000);
        idleFor(100);
    }

    static RecyclerView list(BindVehicleActivity activity) {
        return activity.findViewById(R.id.bind_vehicle_list);
    }

    static View row(BindVehicleActivity activity, int position, int id) {
        // The position must already have a laid-out view holder; otherwise
        // findViewHolderForAdapterPosition returns null and this throws a NullPointerException.
        return list(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String rowText(BindVehicleActivity activity, int position, int id) {
        return ((TextView) row(activity, position, id)).getText().toString();
    }
}
