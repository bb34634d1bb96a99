/*
 * Binds the silent hours layout into the fields of a SilentHoursScreen and sends clicks on the
 * Reset and Preset texts to its onViewClicked through debouncing listeners. Those two views are
 * also kept in private fields, so unbind can detach their listeners after clearing every injected
 * field. A second unbind throws IllegalStateException.
 */
package com.symedor.voiceannouncer.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;

public class SilentHoursScreen_ViewBinding implements Unbinder{
    private SilentHoursScreen target;

    private View viewCtvReset;
    private View viewCtvPreset;

    @UiThread
    public SilentHoursScreen_ViewBinding(SilentHoursScreen target){
        // Views are looked up under the window's decor view, so the content view must be set
        // first. A missing id, or a view of another class, makes the required lookups throw
        // IllegalStateException with the quoted field description.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SilentHoursScreen_ViewBinding(final SilentHoursScreen target, View source) {
        this.target = target;

        target.crvTimeCheckboxes = Utils.findRequiredViewAsType(source, R.id.crvTimeCheckboxes, "field 'crvTimeCheckboxes'", CustomRecyclerView.class);
        target.ctvToolbarText = Utils.findRequiredViewAsType(source, R.id.ctvToolbarText, "field 'ctvToolbarText'", AppCompatTextView.class);

        // The view is found once as a View, then cast into ctvReset, stored for unbind and given a
        // listener; the local is reused for ctvPreset.
        View view = Utils.findRequiredView(source, R.id.ctvReset, "field 'ctvReset' and method 'onViewClicked'");
        target.ctvReset = Utils.castView(view, R.id.ctvReset, "field 'ctvReset'", AppCompatTextView.class);
        viewCtvReset = view;
        // Both listeners call the same onViewClicked, which chooses Reset or Preset from
        // view.getId(); quick repeat taps are dropped by the debouncing listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.ctvPreset, "field 'ctvPreset' and method 'onViewClicked'");
        target.ctvPreset = Utils.castView(view, R.id.ctvPreset, "field 'ctvPreset'", AppCompatTextView.class);
        viewCtvPreset = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) { target.onViewClicked(view);
            }
        });

        // These four views are only assigned, with no listener, so unbind just nulls them.
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);
        target.ivRate = Utils.findRequiredViewAsType(source, R.id.ivRate, "field 'ivRate'", ImageView.class);
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SilentHoursScreen target = this.target;
        if(target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The target is nulled before clearing so a repeated unbind fails on the null check above.
        this.target = null;

        target.crvTimeCheckboxes = null;
        target.ctvToolbarText = null;
        target.ctvReset = null;
        target.ctvPreset = null;
        target.ivShare = null;
        target.ivRate = null;
        target.rlAds = null;
        target.toolbar = null;

        // The listeners hold the screen captured in the constructor, so they are removed to stop
        // later taps reaching onViewClicked after unbind.
        viewCtvReset.setOnClickListener(null);
        viewCtvReset = null;
        viewCtvPreset.setOnClickListener(null);
        viewCtvPreset = null;
    }
}
