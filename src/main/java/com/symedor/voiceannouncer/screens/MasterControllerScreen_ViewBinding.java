/*
 * Binds MasterControllerScreen's eighteen annotated view fields to its layout and sends taps on
 * the voice-change, silent-hours and mute entries to its onViewClicked. The seven switches, six
 * layouts, the toolbar and its title are only looked up and type-checked; the screen attaches the
 * switch listeners itself. The three clickable views are also kept here so unbind can remove their
 * listeners after clearing the screen's fields. The screen must construct this once, after its
 * content view is set, and call unbind once.
 */
package com.symedor.voiceannouncer.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;

public class MasterControllerScreen_ViewBinding implements Unbinder {
  private MasterControllerScreen target;

  private View viewTvVoiceChange;

  private View viewTvSilentHours;

  private View viewTvMute;

  @UiThread
  public MasterControllerScreen_ViewBinding(MasterControllerScreen target) {
    // The decor view is the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MasterControllerScreen_ViewBinding(final MasterControllerScreen target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is not a Switch, so the layout
    // and the field types must agree.
    target.swVoiceApplicationNotification = Utils.findRequiredViewAsType(source, R.id.swVoiceApplicationNotification, "field 'swVoiceApplicationNotification'", Switch.class);
    target.swVoiceCall = Utils.findRequiredViewAsType(source, R.id.swVoiceCall, "field 'swVoiceCall'", Switch.class);
    target.swVoiceMessage = Utils.findRequiredViewAsType(source, R.id.swVoiceMessage, "field 'swVoiceMessage'", Switch.class);
    target.swMasterEnable = Utils.findRequiredViewAsType(source, R.id.swMasterEnable, "field 'swMasterEnable'", Switch.class);
    target.swVoiceTime = Utils.findRequiredViewAsType(source, R.id.swVoiceTime, "field 'swVoiceTime'", Switch.class);
    target.swVoiceReminder = Utils.findRequiredViewAsType(source, R.id.swVoiceReminder, "field 'swVoiceReminder'", Switch.class);
    target.swSaveAll = Utils.findRequiredViewAsType(source, R.id.swSaveAll, "field 'swSaveAll'", Switch.class);
    view = Utils.findRequiredView(source, R.id.tvVoiceChange, "field 'tvVoiceChange' and method 'onViewClicked'");
    target.tvVoiceChange = Utils.castView(view, R.id.tvVoiceChange, "field 'tvVoiceChange'", TextView.class);
    viewTvVoiceChange = view;
    // Debounced so a quick double tap opens the target screen once. All three views share the
    // handler, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSilentHours, "field 'tvSilentHours' and method 'onViewClicked'");
    target.tvSilentHours = Utils.castView(view, R.id.tvSilentHours, "field 'tvSilentHours'", TextView.class);
    viewTvSilentHours = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMute, "field 'tvMute' and method 'onViewClicked'");
    target.tvMute = Utils.castView(view, R.id.tvMute, "field 'tvMute'", TextView.class);
    viewTvMute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlApp = Utils.findRequiredViewAsType(source, R.id.rlApp, "field 'rlApp'", RelativeLayout.class);
    target.rlCall = Utils.findRequiredViewAsType(source, R.id.rlCall, "field 'rlCall'", RelativeLayout.class);
    target.rlMessage = Utils.findRequiredViewAsType(source, R.id.rlMessage, "field 'rlMessage'", RelativeLayout.class);
    target.rlTime = Utils.findRequiredViewAsType(source, R.id.rlTime, "field 'rlTime'", RelativeLayout.class);
    target.rlReminder = Utils.findRequiredViewAsType(source, R.id.rlReminder, "field 'rlReminder'", RelativeLayout.class);
    target.rlads = Utils.findRequiredViewAsType(source, R.id.rlads, "field 'rlads'", RelativeLayout.class);
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    // The field name differs from the id ctvToolbarText; the lookup follows the annotation's id,
    // not the field name.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.ctvToolbarText, "field 'tvToolbarTitle'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterControllerScreen target = this.target;
    // Guards against a second unbind. After this method runs, every bound field on the screen is
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swVoiceApplicationNotification = null;
    target.swVoiceCall = null;
    target.swVoiceMessage = null;
    target.swMasterEnable = null;
    target.swVoiceTime = null;
    target.swVoiceReminder = null;
    target.swSaveAll = null;
    target.tvVoiceChange = null;
    target.tvSilentHours = null;
    target.tvMute = null;
    target.rlApp = null;
    target.rlCall = null;
    target.rlMessage = null;
    target.rlTime = null;
    target.rlReminder = null;
    target.rlads = null;
    target.tbMain = null;
    target.tvToolbarTitle = null;

    // Listeners are removed through the kept references because the screen's own fields were
    // nulled just above.
    viewTvVoiceChange.setOnClickListener(null);
    viewTvVoiceChange = null;
    viewTvSilentHours.setOnClickListener(null);
    viewTvSilentHours = null;
    viewTvMute.setOnClickListener(null);
    viewTvMute = null;
  }
}
