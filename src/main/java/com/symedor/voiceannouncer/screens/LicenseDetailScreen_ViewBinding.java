/*
 * Binds the toolbar title, the toolbar and the WebView of LicenseDetailScreen into its fields
 * through ButterKnife, and nulls them again in unbind, which may run only once.
 */
package com.symedor.voiceannouncer.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;

public class LicenseDetailScreen_ViewBinding implements Unbinder {
  private LicenseDetailScreen target;

  @UiThread
  public LicenseDetailScreen_ViewBinding(LicenseDetailScreen target) {
    // Uses the window's decor view as the root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LicenseDetailScreen_ViewBinding(LicenseDetailScreen target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or if the view is of another type.
    target.ctvToolbarText = Utils.findRequiredViewAsType(source, R.id.ctvToolbarText, "field 'ctvToolbarText'", AppCompatTextView.class);
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    target.wvAll = Utils.findRequiredViewAsType(source, R.id.wvAll, "field 'wvAll'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LicenseDetailScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind throw above.
    this.target = null;

    target.ctvToolbarText = null;
    target.tbMain = null;
    target.wvAll = null;
  }
}
