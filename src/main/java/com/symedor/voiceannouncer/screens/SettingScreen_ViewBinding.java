/*
 * Wires the views of a settings layout into the fields of a SettingScreen and sends clicks on
 * eight of its text views to that screen's onViewClicked. The constructor looks up each id under a
 * source view and casts it to the field's type. For each clickable view it also keeps the view in
 * a private field and attaches a debouncing listener. unbind reverses this: it clears every
 * injected field, detaches each stored listener and empties the binding, so it works only once per
 * binding.
 */
package com.symedor.voiceannouncer.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;

public class SettingScreen_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled first in unbind; a null value marks the binding as already
     * released.
     */
    private SettingScreen target;

    /**
     * These views are held apart from the target's fields so unbind can still reach them to detach
     * their listeners after the target's fields are cleared.
     */
    private View viewTvCheckUpdate;
    private View viewTvLicenses;
    private View viewTvRateApp;
    private View viewTvAdFree;
    private View viewTvUserConsent;
    private View viewTvLanguage;
    private View viewTvPrivacy;
    private View viewTvShareApp;

    /**
     * Views are looked up under the window's decor view, so this constructor must run after the
     * screen's content view is set; otherwise the required lookups find nothing and throw.
     */
    @UiThread
    public SettingScreen_ViewBinding(SettingScreen target){
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequired or castView call throws IllegalStateException, with the quoted field
     * description in its message, when the id is missing from source or the view has another
     * class. The layout must therefore contain every id used below.
     */
    @UiThread
    public SettingScreen_ViewBinding(final SettingScreen target, View source) {
        this.target = target;

        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.ctvToolbarText, "field 'tvToolbarTitle'", AppCompatTextView.class);
        // The view is fetched once as a plain View so the same reference can be cast into the
        // field, remembered for unbind and given a listener; the local variable is reused for each
        // clickable view below.
        View view = Utils.findRequiredView(source, R.id.tvCheckUpdate, "field 'tvCheckUpdate' and method 'onViewClicked'");
        target.tvCheckUpdate = Utils.castView(view, R.id.tvCheckUpdate, "field 'tvCheckUpdate'", TextView.class);
        viewTvCheckUpdate = view;
        // DebouncingOnClickListener ignores further taps until its posted re-enable runs on the
        // main thread, then forwards the view to onViewClicked, which has to tell the eight
        // sources apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) { target.onViewClicked(view); }
        });

        view = Utils.findRequiredView(source, R.id.tvLicenses, "field 'tvLicenses' and method 'onViewClicked'");
        target.tvLicenses = Utils.castView(view, R.id.tvLicenses, "field 'tvLicenses'", AppCompatTextView.class);
        viewTvLicenses = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) { target.onViewClicked(view); }
        });

        view = Utils.findRequiredView(source, R.id.tvRateApp, "field 'tvRateApp' and method 'onViewClicked'");
        target.tvRateApp = Utils.castView(view, R.id.tvRateApp, "field 'tvRateApp'", AppCompatTextView.class);
        viewTvRateApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) { target.onViewClicked(view);}
        });

        // Views bound with findRequiredViewAsType and no listener only become fields, so unbind
        // just nulls them.
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlads, "field 'rlAds'", RelativeLayout.class);

        target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        // viewAdFree and viewConsent are stored as plain View with no cast, so any view class in
        // the layout satisfies them.
        target.viewAdFree = Utils.findRequiredView(source, R.id.viewAdFree, "field 'viewAdFree'");

        view = Utils.findRequiredView(source, R.id.tvAdFree, "field 'tvAdFree' and method 'onViewClicked'");
        target.tvAdFree = Utils.castView(view, R.id.tvAdFree, "field 'tvAdFree'", AppCompatTextView.class);
        viewTvAdFree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) { target.onViewClicked(view); }
        });

        target.viewConsent = Utils.findRequiredView(source, R.id.viewConsent, "field 'viewConsent'");

        view = Utils.findRequiredView(source, R.id.tvUserConsent, "field 'tvUserConsent' and method 'onViewClicked'");
        target.tvUserConsent = Utils.castView(view, R.id.tvUserConsent, "field 'tvUserConsent'", AppCompatTextView.class);
        viewTvUserConsent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) { target.onViewClicked(view); }
        });

        target.ctvReset = Utils.findRequiredViewAsType(source, R.id.ctvReset, "field 'ctvReset'", AppCompatTextView.class);
        target.ctvPreset = Utils.findRequiredViewAsType(source, R.id.ctvPreset, "field 'ctvPreset'", AppCompatTextView.class);
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);
        target.ivRate = Utils.findRequiredViewAsType(source, R.id.ivRate, "field 'ivRate'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.tvLanguage, "field 'tvLanguage' and method 'onViewClicked'");
        target.tvLanguage = Utils.castView(view, R.id.tvLanguage, "field 'tvLanguage'", AppCompatTextView.class);
        viewTvLanguage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) { target.onViewClicked(view); }
        });

        target.llActiveNetwor = Utils.findRequiredViewAsType(source, R.id.llActiveNetwor, "field 'llActiveNetwor'", LinearLayout.class);

        view = Utils.findRequiredView(source, R.id.tvPrivacy, "field 'tvPrivacy' and method 'onViewClicked'");
        target.tvPrivacy = Utils.castView(view, R.id.tvPrivacy, "field 'tvPrivacy'", AppCompatTextView.class);
        viewTvPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) { target.onViewClicked(view); }
        });

        view = Utils.findRequiredView(source, R.id.tvShareApp, "field 'tvShareApp' and method 'onViewClicked'");
        target.tvShareApp = Utils.castView(view, R.id.tvShareApp, "field 'tvShareApp'", AppCompatTextView.class);
        viewTvShareApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) { target.onViewClicked(view); }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingScreen target = this.target;
        // this.target is copied to a local and nulled before the clearing, so a second call finds
        // null here and throws instead of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the injected fields lets the screen drop its references into the view hierarchy;
        // any later read of these fields in the screen sees null.
        target.tvToolbarTitle = null;
        target.tvCheckUpdate = null;
        target.tvLicenses = null;
        target.tvRateApp = null;
        target.rlAds = null;
        target.tbMain = null;
        target.viewAdFree = null;
        target.tvAdFree = null;
        target.viewConsent = null;
        target.tvUserConsent = null;
        target.ctvReset = null;
        target.ctvPreset = null;
        target.ivShare = null;
        target.ivRate = null;
        target.tvLanguage = null;
        target.llActiveNetwor = null;
        target.tvPrivacy = null;
        target.tvShareApp = null;

        // Each listener holds the screen captured by the constructor, not this.target, so it has
        // to be removed or a later tap would still reach onViewClicked.
        viewTvCheckUpdate.setOnClickListener(null);
        viewTvCheckUpdate = null;
        viewTvLicenses.setOnClickListener(null);
        viewTvLicenses = null;
        viewTvRateApp.setOnClickListener(null);
        viewTvRateApp = null;
        viewTvAdFree.setOnClickListener(null);
        viewTvAdFree = null;
        viewTvUserConsent.setOnClickListener(null);
        viewTvUserConsent = null;
        viewTvLanguage.setOnClickListener(null);
        viewTvLanguage = null;
        viewTvPrivacy.setOnClickListener(null);
        viewTvPrivacy = null;
        viewTvShareApp.setOnClickListener(null);
        viewTvShareApp = null;
    }
}
