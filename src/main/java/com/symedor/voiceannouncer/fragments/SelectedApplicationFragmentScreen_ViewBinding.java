/*
 * Copies three views from the selected apps fragment's layout into its fields, then clears them.
 * The constructor looks each view up by id and type, and a missing view or wrong type throws.
 * unbind sets all three fields to null and can succeed only once.
 */
package com.symedor.voiceannouncer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;
import com.tuyenmonkey.mkloader.MKLoader;

public class SelectedApplicationFragmentScreen_ViewBinding implements Unbinder {
  private SelectedApplicationFragmentScreen target;

  @UiThread
  public SelectedApplicationFragmentScreen_ViewBinding(
      SelectedApplicationFragmentScreen target, View source) {
    this.target = target;

    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.rvSelectedAppsList = Utils.findRequiredViewAsType(source, R.id.crvSelectedAppsList, "field 'rvSelectedAppsList'", CustomRecyclerView.class);
    target.mkProgressBar = Utils.findRequiredViewAsType(source, R.id.mkProgressBar, "field 'mkProgressBar'", MKLoader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectedApplicationFragmentScreen target = this.target;
    // Because target is set to null just after this check, a repeated unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llEmptyViewMain = null;
    target.rvSelectedAppsList = null;
    target.mkProgressBar = null;
  }
}
