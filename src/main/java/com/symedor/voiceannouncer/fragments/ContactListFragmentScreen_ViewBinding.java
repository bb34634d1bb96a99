/*
 * Wires three views of a ContactListFragmentScreen for Butter Knife. The constructor finds the
 * recycler list, progress loader and empty-state layout by id in the root view and assigns them to
 * the fragment's fields. unbind later clears those fields. BaseFragmentScreen keeps the returned
 * Unbinder and calls unbind in onDestroyView.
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

public class ContactListFragmentScreen_ViewBinding implements Unbinder {
  private ContactListFragmentScreen target;

  @UiThread
  public ContactListFragmentScreen_ViewBinding(ContactListFragmentScreen target, View source) {
    this.target = target;

    target.rvALLAppsList = Utils.findRequiredViewAsType(source, R.id.rvALLAppsList, "field 'rvALLAppsList'", CustomRecyclerView.class);
    target.mkProgressBar = Utils.findRequiredViewAsType(source, R.id.mkProgressBar, "field 'mkProgressBar'", MKLoader.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListFragmentScreen target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvALLAppsList = null;
    target.mkProgressBar = null;
    target.llEmptyViewMain = null;
  }
}
