/*
 * Fills the six view fields of a ReminderListAdapter row holder from the inflated row and clears
 * them again on unbind. ButterKnife.bind in the holder's constructor builds this object. The
 * constructor keeps the holder and then assigns each field in turn, so onBindViewHolder can rely
 * on all six being set. unbind may run at most once: it drops the holder reference first and then
 * nulls each field.
 */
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
 * Binds the six row views of ReminderListAdapter. findRequiredViewAsType fails at bind time if
 * the row lacks one of these ids or holds another view type under it.
 */
public class ReminderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null value marks the bindings as cleared.
   */
  private ReminderListAdapter.ViewHolder target;

  @UiThread
  public ReminderListAdapter$ViewHolder_ViewBinding(ReminderListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.llReminder = Utils.findRequiredViewAsType(source, R.id.llReminder, "field 'llReminder'", LinearLayout.class);
    target.tvReminderName = Utils.findRequiredViewAsType(source, R.id.tvReminderName, "field 'tvReminderName'", AppCompatTextView.class);
    target.tvReminderTime = Utils.findRequiredViewAsType(source, R.id.tvReminderTime, "field 'tvReminderTime'", AppCompatTextView.class);
    target.tvReminderDate = Utils.findRequiredViewAsType(source, R.id.tvReminderDate, "field 'tvReminderDate'", AppCompatTextView.class);
    // The edit and delete icons are bound here alongside the row itself. The adapter gives the row
    // and the edit icon one shared listener.
    target.ivEditReminder = Utils.findRequiredViewAsType(source, R.id.ivEditReminder, "field 'ivEditReminder'", ImageView.class);
    target.ivDeleteReminder = Utils.findRequiredViewAsType(source, R.id.ivDeleteReminder, "field 'ivDeleteReminder'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReminderListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llReminder = null;
    target.tvReminderName = null;
    target.tvReminderTime = null;
    target.tvReminderDate = null;
    target.ivEditReminder = null;
    target.ivDeleteReminder = null;
  }
}
