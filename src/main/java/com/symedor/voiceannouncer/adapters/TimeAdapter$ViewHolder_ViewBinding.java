/*
 * Connects each widget of one time-row layout to its matching field on a TimeAdapter.ViewHolder
 * and later clears those fields again. The constructor looks up nine views by resource ID in the
 * given row view and casts each one. unbind() nulls the same nine fields and may run only once per
 * binding.
 */
package com.symedor.voiceannouncer.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;

public class TimeAdapter$ViewHolder_ViewBinding implements Unbinder {

  /**
   * Holder being filled. It is set to null once unbind() has run, so a second unbind call can be
   * detected.
   */
  private TimeAdapter.ViewHolder target;

  @UiThread
  public TimeAdapter$ViewHolder_ViewBinding(TimeAdapter.ViewHolder target, View source) {

    this.target = target;

    // Each lookup throws if the ID is missing from the layout or the view has another type. The
    // quoted field name only appears in that error message.
    target.ctvTime = Utils.findRequiredViewAsType(source, R.id.ctvTime, "field 'ctvTime'", AppCompatTextView.class);
    target.cbMonday = Utils.findRequiredViewAsType(source, R.id.cbMonday, "field 'cbMonday'", CheckBox.class);
    target.cbTuesday = Utils.findRequiredViewAsType(source, R.id.cbTuesday, "field 'cbTuesday'", CheckBox.class);
    target.cbWednesday = Utils.findRequiredViewAsType(source, R.id.cbWednesday, "field 'cbWednesday'", CheckBox.class);
    target.cbThursday = Utils.findRequiredViewAsType(source, R.id.cbThursday, "field 'cbThursday'", CheckBox.class);
    target.cbFriday = Utils.findRequiredViewAsType(source, R.id.cbFriday, "field 'cbFriday'", CheckBox.class);
    target.cbSaturday = Utils.findRequiredViewAsType(source, R.id.cbSaturday, "field 'cbSaturday'", CheckBox.class);
    target.cbSunday = Utils.findRequiredViewAsType(source, R.id.cbSunday, "field 'cbSunday'", CheckBox.class);
    target.ivSelectAll = Utils.findRequiredViewAsType(source, R.id.ivSelectAll, "field 'ivSelectAll'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {

    // The target is copied into a local before this.target is cleared, because the fields below
    // still have to be nulled through it. Calling unbind a second time throws instead of passing
    // silently.
    TimeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctvTime = null;
    target.cbMonday = null;
    target.cbTuesday = null;
    target.cbWednesday = null;
    target.cbThursday = null;
    target.cbFriday = null;
    target.cbSaturday = null;
    target.cbSunday = null;
    target.ivSelectAll = null;
  }
}
