/*
 * Wires MainScreen's view fields to its layout and sends taps from eleven of those views to the
 * screen's single onViewClicked handler, acting as a Butter Knife Unbinder. The constructor looks
 * up each view id under a root view, checks the view's type and stores it in the matching
 * MainScreen field. Fourteen fields are filled this way, and tvTitle, llButton and rlAds get no
 * listener. Each clickable view is also kept in a private field here so unbind can detach its
 * listener later. The screen must call the constructor once its layout is in place and call unbind
 * once when the views go away; a second unbind throws.
 */
package com.symedor.voiceannouncer.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;

public class MainScreen_ViewBinding implements Unbinder {
  /**
   * Screen whose fields are filled here. unbind sets this to null, which is how it detects a
   * repeat call.
   */
  private MainScreen target;

  /**
   * Clickable views are held here instead of being read back from the target, because unbind nulls
   * the target's fields before it detaches the listeners.
   */
  private View viewTvApplicationNotification;

  private View viewTvCall;

  private View viewTvMessage;

  private View viewTvTime;

  private View viewTvBatteryStatus;

  private View viewTvReminder;

  private View viewBtnMasterControl;

  private View viewBtnSetting;

  private View viewIvHistory;

  private View viewIvAppCenter;

  private View viewIvInApp;

  @UiThread
  public MainScreen_ViewBinding(MainScreen target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainScreen_ViewBinding(final MainScreen target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout lacks the id, so a missing view
    // fails at bind time rather than as a null later. The text names both the field and the
    // handler that depend on the view.
    view = Utils.findRequiredView(source, R.id.tvApplicationNotification, "field 'tvApplicationNotification' and method 'onViewClicked'");
    // castView throws if the found view is not an AppCompatTextView, so the field's declared type
    // must match the layout.
    target.tvApplicationNotification = Utils.castView(view, R.id.tvApplicationNotification, "field 'tvApplicationNotification'", AppCompatTextView.class);
    viewTvApplicationNotification = view;
    // The debouncing listener drops a second tap that arrives before the first tap's re-enable
    // runs on the main thread, so a double tap calls onViewClicked once. The handler tells the
    // sources apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCall, "field 'tvCall' and method 'onViewClicked'");
    target.tvCall = Utils.castView(view, R.id.tvCall, "field 'tvCall'", AppCompatTextView.class);
    viewTvCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Looked up and cast in one step because tvTitle has no click handler and needs no kept
    // reference.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tvMessage, "field 'tvMessage' and method 'onViewClicked'");
    target.tvMessage = Utils.castView(view, R.id.tvMessage, "field 'tvMessage'", AppCompatTextView.class);
    viewTvMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTime, "field 'tvTime' and method 'onViewClicked'");
    target.tvTime = Utils.castView(view, R.id.tvTime, "field 'tvTime'", AppCompatTextView.class);
    viewTvTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBatteryStatus, "field 'tvBatteryStatus' and method 'onViewClicked'");
    target.tvBatteryStatus = Utils.castView(view, R.id.tvBatteryStatus, "field 'tvBatteryStatus'", AppCompatTextView.class);
    viewTvBatteryStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvReminder, "field 'tvReminder' and method 'onViewClicked'");
    target.tvReminder = Utils.castView(view, R.id.tvReminder, "field 'tvReminder'", AppCompatTextView.class);
    viewTvReminder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMasterControl, "field 'btnMasterControl' and method 'onViewClicked'");
    target.btnMasterControl = Utils.castView(view, R.id.btnMasterControl, "field 'btnMasterControl'", Button.class);
    viewBtnMasterControl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "field 'btnSetting' and method 'onViewClicked'");
    target.btnSetting = Utils.castView(view, R.id.btnSetting, "field 'btnSetting'", Button.class);
    viewBtnSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHistory, "field 'ivHistory' and method 'onViewClicked'");
    target.ivHistory = Utils.castView(view, R.id.ivHistory, "field 'ivHistory'", ImageView.class);
    viewIvHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // llButton and rlAds, like tvTitle, are bound but not made clickable.
    target.llButton = Utils.findRequiredViewAsType(source, R.id.llButton, "field 'llButton'", LinearLayout.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivAppCenter, "field 'ivAppCenter' and method 'onViewClicked'");
    target.ivAppCenter = Utils.castView(view, R.id.ivAppCenter, "field 'ivAppCenter'", AppCompatImageView.class);
    viewIvAppCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivInApp, "field 'ivInApp' and method 'onViewClicked'");
    target.ivInApp = Utils.castView(view, R.id.ivInApp, "field 'ivInApp'", AppCompatImageView.class);
    viewIvInApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainScreen target = this.target;
    // A second unbind fails fast here instead of dereferencing the nulled fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the screen's view fields are null, so any screen code that runs later must not
    // touch them.
    target.tvApplicationNotification = null;
    target.tvCall = null;
    target.tvTitle = null;
    target.tvMessage = null;
    target.tvTime = null;
    target.tvBatteryStatus = null;
    target.tvReminder = null;
    target.btnMasterControl = null;
    target.btnSetting = null;
    target.ivHistory = null;
    target.llButton = null;
    target.rlAds = null;
    target.ivAppCenter = null;
    target.ivInApp = null;

    // Removing the listener drops the anonymous listener, which holds the target, from the view;
    // the kept reference is then cleared as well.
    viewTvApplicationNotification.setOnClickListener(null);
    viewTvApplicationNotification = null;
    viewTvCall.setOnClickListener(null);
    viewTvCall = null;
    viewTvMessage.setOnClickListener(null);
    viewTvMessage = null;
    viewTvTime.setOnClickListener(null);
    viewTvTime = null;
    viewTvBatteryStatus.setOnClickListener(null);
    viewTvBatteryStatus = null;
    viewTvReminder.setOnClickListener(null);
    viewTvReminder = null;
    viewBtnMasterControl.setOnClickListener(null);
    viewBtnMasterControl = null;
    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;
    viewIvHistory.setOnClickListener(null);
    viewIvHistory = null;
    viewIvAppCenter.setOnClickListener(null);
    viewIvAppCenter = null;
    viewIvInApp.setOnClickListener(null);
    viewIvInApp = null;
  }
}
