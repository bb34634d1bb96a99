/*
 * Wires a row of InstalledApplicationListAdapter into its ViewHolder's fields and later releases
 * them. The constructor runs when the holder calls ButterKnife.bind. It looks up each id in the
 * inflated row and stores that view in the matching holder field. unbind sets the fields back to
 * null and may run only once per binding.
 */
package com.symedor.voiceannouncer.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;

/**
 * Binds the four row views of InstalledApplicationListAdapter. findRequiredViewAsType fails at
 * bind time if the row lacks one of these ids or holds another view type under it.
 */
public class InstalledApplicationListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields this binding fills. It becomes null once unbind has run, which is how
   * a second unbind is detected.
   */
  private InstalledApplicationListAdapter.ViewHolder target;

  @UiThread
  public InstalledApplicationListAdapter$ViewHolder_ViewBinding(InstalledApplicationListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.llApp = Utils.findRequiredViewAsType(source, R.id.llApp, "field 'llApp'", LinearLayout.class);
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.ivAppIcon, "field 'ivAppIcon'", ImageView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvAppName'", AppCompatTextView.class);
    target.cbAppSelected = Utils.findRequiredViewAsType(source, R.id.cbAppSelected, "field 'cbAppSelected'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstalledApplicationListAdapter.ViewHolder target = this.target;
    // A second unbind finds null here and throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llApp = null;
    target.ivAppIcon = null;
    target.tvAppName = null;
    target.cbAppSelected = null;
  }
}
