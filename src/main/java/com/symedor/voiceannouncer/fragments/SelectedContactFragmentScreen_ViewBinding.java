/*
 * Binds the empty view, list and progress loader of SelectedContactFragmentScreen from the
 * inflated view by id, and unbind clears those fields again; a second unbind throws because the
 * target reference is already gone.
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

public class SelectedContactFragmentScreen_ViewBinding implements Unbinder {
  private SelectedContactFragmentScreen target;

  @UiThread
  public SelectedContactFragmentScreen_ViewBinding(SelectedContactFragmentScreen target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type, so the layout must hold all three.
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.rvSelectedAppsList = Utils.findRequiredViewAsType(source, R.id.crvSelectedAppsList, "field 'rvSelectedAppsList'", CustomRecyclerView.class);
    target.mkProgressBar = Utils.findRequiredViewAsType(source, R.id.mkProgressBar, "field 'mkProgressBar'", MKLoader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectedContactFragmentScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llEmptyViewMain = null;
    target.rvSelectedAppsList = null;
    target.mkProgressBar = null;
  }
}
