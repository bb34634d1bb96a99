/*
 * Wires MainPreferenceScreen's six view fields to the views in its layout and clears them again on
 * unbind. The one-argument constructor searches the activity's decor view, while the two-argument
 * one does the lookups against any given root.
 */
package com.symedor.voiceannouncer.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;

public class MainPreferenceScreen_ViewBinding implements Unbinder {
  private MainPreferenceScreen target;

  @UiThread
  public MainPreferenceScreen_ViewBinding(MainPreferenceScreen target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainPreferenceScreen_ViewBinding(MainPreferenceScreen target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the stated class; the quoted
    // field name goes into that error message.
    target.ctvToolbarText = Utils.findRequiredViewAsType(source, R.id.ctvToolbarText, "field 'ctvToolbarText'", AppCompatTextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);
    target.ivRate = Utils.findRequiredViewAsType(source, R.id.ivRate, "field 'ivRate'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPreferenceScreen target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.ctvToolbarText = null;
    target.ivShare = null;
    target.ivRate = null;
    target.toolbar = null;
    target.fragmentContainer = null;
    target.rlAds = null;
  }
}
