/*
 * Looks up the three views of a selected-app row inside a source view and stores them in the
 * holder's fields, then clears them again on unbind. The constructor does every lookup at once and
 * fails if any id is missing or has the wrong view type. unbind may run only once: it nulls the
 * target and throws on a second call.
 */
package com.symedor.voiceannouncer.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;

public class SelectedApplicationListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in; unbind sets it to null, which marks the binding as cleared.
   */
  private SelectedApplicationListAdapter.ViewHolder target;

  @UiThread
  public SelectedApplicationListAdapter$ViewHolder_ViewBinding(SelectedApplicationListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivSelectedAppImage = Utils.findRequiredViewAsType(source, R.id.ivSelectedAppImage, "field 'ivSelectedAppImage'", ImageView.class);
    target.ctvSelectedAppName = Utils.findRequiredViewAsType(source, R.id.ctvSelectedAppName, "field 'ctvSelectedAppName'", AppCompatTextView.class);
    target.ivDeleteSelected = Utils.findRequiredViewAsType(source, R.id.ivDeleteSelected, "field 'ivDeleteSelected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectedApplicationListAdapter.ViewHolder target = this.target;
    // A second unbind finds null here and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSelectedAppImage = null;
    target.ctvSelectedAppName = null;
    target.ivDeleteSelected = null;
  }
}
