/*
 * Connects AppsScreens' nine view fields to their layout ids and attaches debounced click
 * listeners to five views. ivSearch, ivAll, tvSelectAll and ivClose pass the clicked view to
 * onViewClicked(View), which tells them apart by id. ivNavigation has no field and calls the
 * no-argument onViewClicked. Each clickable view is also kept in a private field, so unbind can
 * detach its listener after it has nulled the target's fields.
 */
package com.symedor.voiceannouncer.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;

public class AppsScreens_ViewBinding implements Unbinder {
    private AppsScreens target;

    /**
     * Only these references allow the listeners to be removed later; ivNavigationView is the only
     * reference to that view at all.
     */
    private View tvSelectAllView;
    private View ivAllView;
    private View ivCloseView;
    private View ivSearchView;
    private View ivNavigationView;

    @UiThread
    public AppsScreens_ViewBinding(AppsScreens target) {
        // Searches from the window's decor view, so the lookups cover the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AppsScreens_ViewBinding(final AppsScreens target, View source) {
        this.target = target;

        View view;
        target.tlApplications = Utils.findRequiredViewAsType(source, R.id.tlApplications, "field 'tlApplications'", TabLayout.class);
        target.vpAppsSelection = Utils.findRequiredViewAsType(source, R.id.vpAppsSelection, "field 'vpAppsSelection'", ViewPager.class);
        target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", AppCompatEditText.class);
        // findRequiredView followed by castView lets one lookup fill the typed field and also
        // receive the listener.
        view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onViewClicked'");
        target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
        ivSearchView = view;
        // DebouncingOnClickListener drops clicks that arrive too quickly after another, for
        // example a fast double tap on ivAll opening two delete dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on so that the switch in onViewClicked(View) can pick
                // the action by its id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivAll, "field 'ivAll' and method 'onViewClicked'");
        target.ivAll = Utils.castView(view, R.id.ivAll, "field 'ivAll'", ImageView.class);
        ivAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSelectAll, "field 'tvSelectAll' and method 'onViewClicked'");
        target.tvSelectAll = Utils.castView(view, R.id.tvSelectAll, "field 'tvSelectAll'", TextView.class);
        tvSelectAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tvTitle is bound only as a field and gets no listener.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rlSearch, "field 'rlSearch'", RelativeLayout.class);
        // Only a listener is attached here; AppsScreens has no ivNavigation field to fill.
        view = Utils.findRequiredView(source, R.id.ivNavigation, "method 'onViewClicked'");
        ivNavigationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The overload without arguments is the one that finishes the screen.
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AppsScreens target = this.target;
        // Because target is nulled on the first call, a repeated unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tlApplications = null;
        target.vpAppsSelection = null;
        target.edtSearch = null;
        target.ivSearch = null;
        target.ivAll = null;
        target.tvSelectAll = null;
        target.tvTitle = null;
        target.ivClose = null;
        target.rlSearch = null;

        // The listeners are removed through the saved views, since the target's matching fields
        // were set to null just above.
        ivSearchView.setOnClickListener(null);
        ivSearchView = null;
        ivAllView.setOnClickListener(null);
        ivAllView = null;
        tvSelectAllView.setOnClickListener(null);
        tvSelectAllView = null;
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        ivNavigationView.setOnClickListener(null);
        ivNavigationView = null;
    }
}
