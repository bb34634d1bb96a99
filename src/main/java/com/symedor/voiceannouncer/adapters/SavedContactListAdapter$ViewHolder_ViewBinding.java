/*
 * Binds the six views of a SavedContactListAdapter row to its holder and releases them on unbind.
 * The constructor keeps the holder and looks up each id in the row once. onBindViewHolder then
 * reuses the found views for every contact drawn into that row instead of searching again. unbind
 * takes the holder out of this binding, throws if that was already done, and sets every view field
 * to null.
 */
package com.symedor.voiceannouncer.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;

/**
 * Binds the six row views of SavedContactListAdapter. findRequiredViewAsType fails at bind time
 * if the row lacks one of these ids or holds another view type under it.
 */
public class SavedContactListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SavedContactListAdapter.ViewHolder target;

  @UiThread
  public SavedContactListAdapter$ViewHolder_ViewBinding(SavedContactListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.llContact = Utils.findRequiredViewAsType(source, R.id.llContact, "field 'llContact'", LinearLayout.class);
    // tvIconContact is looked up as a plain TextView, unlike the AppCompat text views, to match
    // the holder's field type. A row whose view at this id is not a TextView fails here.
    target.tvIconContact = Utils.findRequiredViewAsType(source, R.id.tvIconContact, "field 'tvIconContact'", TextView.class);
    target.ivContactPhoto = Utils.findRequiredViewAsType(source, R.id.ivContactPhoto, "field 'ivContactPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", AppCompatTextView.class);
    target.cbContactSelected = Utils.findRequiredViewAsType(source, R.id.cbContactSelected, "field 'cbContactSelected'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SavedContactListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContact = null;
    target.tvIconContact = null;
    target.ivContactPhoto = null;
    target.tvName = null;
    target.tvNumber = null;
    target.cbContactSelected = null;
  }
}
