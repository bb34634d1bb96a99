/*
 * Binds the time-checkbox list of SilentHoursFragmentScreen by id, failing if the layout lacks it
 * or it is not a CustomRecyclerView, and unbind nulls it again.
 */
package com.symedor.voiceannouncer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;

public class SilentHoursFragmentScreen_ViewBinding implements Unbinder {
  private SilentHoursFragmentScreen target;

  @UiThread
  public SilentHoursFragmentScreen_ViewBinding(SilentHoursFragmentScreen target, View source) {
    this.target = target;

    target.rvTimeCheckboxes = Utils.findRequiredViewAsType(source, R.id.crvTimeCheckboxes, "field 'rvTimeCheckboxes'", CustomRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SilentHoursFragmentScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call throw instead of clearing twice.
    this.target = null;

    target.rvTimeCheckboxes = null;
  }
}
