/*
 * Binds a silent-hours row's time label, seven weekday check boxes and select-all image from the
 * source view into the holder, and clears them on unbind. Each lookup must find a view with that
 * id and the field's type, or the constructor fails. After unbind the target is null, so any
 * further unbind throws IllegalStateException.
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

public class SilentHoursAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and so also serves as the "still bound" flag.
   */
  private SilentHoursAdapter.ViewHolder target;

  @UiThread
  public SilentHoursAdapter$ViewHolder_ViewBinding(SilentHoursAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ctvTime = Utils.findRequiredViewAsType(source, R.id.ctvTime, "field 'ctvTime'", AppCompatTextView.class);
    target.cbMonday = Utils.findRequiredViewAsType(source, R.id.cbMonday, "field 'cbMonday'", CheckBox.class);
    target.cbTuesday = Utils.findRequiredViewAsType(source, R.id.cbTuesday, "field 'cbTuesday'", CheckBox.class);
    target.cbWednesday = Utils.findRequiredViewAsType(source, R.id.cbWednesday, "field 'cbWednesday'", CheckBox.class);
    target.cbThursday = Utils.findRequiredViewAsType(source, R.id.cbThursday, "field 'cbThursday'", CheckBox.class);
    target.cbFriday = Utils.findRequiredViewAsType(source, R.id.cbFriday, "field 'cbFriday'", CheckBox.class);
    target.cbSaturday = Utils.findRequiredViewAsType(source, R.id.cbSaturday, "field 'cbSaturday'", CheckBox.class);
    target.cbSunday = Utils.findRequiredViewAsType(source, R.id.cbSunday, "field 'cbSunday'", CheckBox.class);
    // ivSelectAll is an ImageView, not a check box; the adapter sets its drawable and click
    // handler separately.
    target.ivSelectAll = Utils.findRequiredViewAsType(source, R.id.ivSelectAll, "field 'ivSelectAll'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SilentHoursAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields, so a second unbind fails the check above instead of
    // clearing again.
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
