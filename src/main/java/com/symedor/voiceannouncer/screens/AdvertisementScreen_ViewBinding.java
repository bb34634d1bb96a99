/*
 * Connects AdvertisementScreen's three view fields to their layout ids and routes clicks on
 * rlAdsbyAdtorque to onViewClicked. unbind reverses this by nulling the fields and detaching the
 * listener. The fields are filled in place on the target, which is why the screen's null checks on
 * rvAdvertise work after unbinding.
 */
package com.symedor.voiceannouncer.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;

public class AdvertisementScreen_ViewBinding implements Unbinder {
    private AdvertisementScreen target;

    /**
     * Kept apart from the target's field so unbind can still remove the listener after that field
     * is nulled.
     */
    private View rlAdsbyAdtorqueView;

    @UiThread
    public AdvertisementScreen_ViewBinding(AdvertisementScreen target) {
        // Searches from the window's decor view, so any view in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdvertisementScreen_ViewBinding(final AdvertisementScreen target, View source) {
        this.target = target;

        View view;
        target.rvAdvertise = Utils.findRequiredViewAsType(source, R.id.rvAdvertise, "field 'rvAdvertise'", CustomRecyclerView.class);
        // One lookup serves both the field and the click listener; the message text names both
        // uses if the id is missing.
        view = Utils.findRequiredView(source, R.id.rlAdsbyAdtorque, "field 'rlAdsbyAdtorque' and method 'onViewClicked'");
        target.rlAdsbyAdtorque = Utils.castView(view, R.id.rlAdsbyAdtorque, "field 'rlAdsbyAdtorque'", RelativeLayout.class);
        rlAdsbyAdtorqueView = view;
        // DebouncingOnClickListener drops clicks that follow one another too quickly, so a double
        // tap opens PrivacyPolicyScreen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdvertisementScreen target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvAdvertise = null;
        target.rlAdsbyAdtorque = null;
        target.llEmptyViewMain = null;

        // The listener is removed through the saved view because target.rlAdsbyAdtorque was
        // already set to null above.
        rlAdsbyAdtorqueView.setOnClickListener(null);
        rlAdsbyAdtorqueView = null;
    }
}
