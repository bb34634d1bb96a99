package com.symedor.voiceannouncer.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;

/**
 * Binds the three row views of AdvertiseAdapter. findRequiredViewAsType fails at bind time if the
 * row lacks one of these ids or holds another view type under it.
 */
public class AdvertiseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AdvertiseAdapter.ViewHolder target;

  @UiThread
  public AdvertiseAdapter$ViewHolder_ViewBinding(AdvertiseAdapter.ViewHolder target, View source) {
    this.target = target;

    target.llAdvItem = Utils.findRequiredViewAsType(source, R.id.llAdvItem, "field 'llAdvItem'", LinearLayout.class);
    target.ivAdvLogo = Utils.findRequiredViewAsType(source, R.id.ivAdvLogo, "field 'ivAdvLogo'", ImageView.class);
    target.tvAdvName = Utils.findRequiredViewAsType(source, R.id.tvAdvName, "field 'tvAdvName'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertiseAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAdvItem = null;
    target.ivAdvLogo = null;
    target.tvAdvName = null;
  }
}
