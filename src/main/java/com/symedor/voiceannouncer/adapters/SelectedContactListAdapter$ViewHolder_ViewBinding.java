/*
 * Finds the five views of a selected-contact row in the source view, casting each one to its
 * field's type, and stores them in the holder. unbind nulls those fields and the target. Every
 * lookup is required, so a missing id or a wrong view type fails in the constructor, and a second
 * unbind throws.
 */
package com.symedor.voiceannouncer.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;

public class SelectedContactListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectedContactListAdapter.ViewHolder target;

  @UiThread
  public SelectedContactListAdapter$ViewHolder_ViewBinding(SelectedContactListAdapter.ViewHolder target,
      View source) {
    // Kept so unbind can clear the same holder; a null here means the bindings are already gone.
    this.target = target;

    target.tvIconContact = Utils.findRequiredViewAsType(source, R.id.tvIconContact, "field 'tvIconContact'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", AppCompatTextView.class);
    target.ivDeleteSelected = Utils.findRequiredViewAsType(source, R.id.ivDeleteSelected, "field 'ivDeleteSelected'", ImageView.class);
    target.llContact = Utils.findRequiredViewAsType(source, R.id.llContact, "field 'llContact'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectedContactListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call fails the check above.
    this.target = null;

    target.tvIconContact = null;
    target.tvName = null;
    target.tvNumber = null;
    target.ivDeleteSelected = null;
    target.llContact = null;
  }
}
