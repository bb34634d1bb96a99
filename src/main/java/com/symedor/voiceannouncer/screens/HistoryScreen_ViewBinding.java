/*
 * Binds the nine views HistoryScreen uses into its fields through ButterKnife, with no click
 * listeners, and clears those fields again in unbind. Each lookup throws if its id is missing from
 * the layout or if the view has a different type, so a layout change shows up as soon as binding
 * runs.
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

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;

public class HistoryScreen_ViewBinding implements Unbinder {
  private HistoryScreen target;

  @UiThread
  public HistoryScreen_ViewBinding(HistoryScreen target) {
    // Searches the activity's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryScreen_ViewBinding(HistoryScreen target, View source) {
    this.target = target;

    // The cast checks for the CustomRecyclerView type, so a plain RecyclerView in the layout would
    // make binding fail.
    target.rvAnnouncementHistory = Utils.findRequiredViewAsType(source, R.id.rvAnnouncementHistory, "field 'rvAnnouncementHistory'", CustomRecyclerView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    target.ctvToolbarText = Utils.findRequiredViewAsType(source, R.id.ctvToolbarText, "field 'ctvToolbarText'", AppCompatTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ctvReset = Utils.findRequiredViewAsType(source, R.id.ctvReset, "field 'ctvReset'", AppCompatTextView.class);
    target.ctvPreset = Utils.findRequiredViewAsType(source, R.id.ctvPreset, "field 'ctvPreset'", AppCompatTextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);
    target.ivRate = Utils.findRequiredViewAsType(source, R.id.ivRate, "field 'ivRate'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryScreen target = this.target;
    // unbind works once per binding; clearing target before the fields makes any repeat call throw
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the screen's bound fields are null and must not be touched.
    target.rvAnnouncementHistory = null;
    target.llEmptyViewMain = null;
    target.rlAds = null;
    target.ctvToolbarText = null;
    target.toolbar = null;
    target.ctvReset = null;
    target.ctvPreset = null;
    target.ivShare = null;
    target.ivRate = null;
  }
}
