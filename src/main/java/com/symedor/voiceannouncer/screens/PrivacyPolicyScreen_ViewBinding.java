/*
 * Connects PrivacyPolicyScreen to its layout by looking up the title text, toolbar and WebView by
 * id and storing them in the screen's fields. unbind clears those fields and may be called only
 * once.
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

public class PrivacyPolicyScreen_ViewBinding implements Unbinder {
  private PrivacyPolicyScreen target;

  @UiThread
  public PrivacyPolicyScreen_ViewBinding(PrivacyPolicyScreen target) {
    // Without a given root, lookups start from the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyPolicyScreen_ViewBinding(PrivacyPolicyScreen target, View source) {
    this.target = target;

    target.ctvToolbarText = Utils.findRequiredViewAsType(source, R.id.ctvToolbarText, "field 'ctvToolbarText'", AppCompatTextView.class);
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    target.wvAll = Utils.findRequiredViewAsType(source, R.id.wvAll, "field 'wvAll'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyPolicyScreen target = this.target;
    // target is nulled first, so a repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctvToolbarText = null;
    target.tbMain = null;
    target.wvAll = null;
  }
}
