/*
 * Connects DemoScreen's four view fields to its layout and routes tvNavigate clicks through a
 * DebouncingOnClickListener to the screen's no-argument onViewClicked. unbind nulls those fields,
 * detaches the listener and throws if called twice.
 */
package com.symedor.voiceannouncer.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;

public class DemoScreen_ViewBinding implements Unbinder {
  private DemoScreen target;

  /**
   * Holds the clickable view so unbind can detach its listener after target.tvNavigate is nulled.
   */
  private View navigateClickView;

  @UiThread
  public DemoScreen_ViewBinding(DemoScreen target) {
    // Falls back to the window's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DemoScreen_ViewBinding(final DemoScreen target, View source) {
    this.target = target;

    View view;
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", AppCompatImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", AppCompatTextView.class);
    // Found once and then cast, so the field and the click listener share one instance.
    view = Utils.findRequiredView(source, R.id.tvNavigate, "field 'tvNavigate' and method 'onViewClicked'");
    target.tvNavigate = Utils.castView(view, R.id.tvNavigate, "field 'tvNavigate'", AppCompatTextView.class);
    navigateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DemoScreen target = this.target;
    // A second unbind fails here, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.tvName = null;
    target.tvDescription = null;
    target.tvNavigate = null;

    navigateClickView.setOnClickListener(null);
    navigateClickView = null;
  }
}
