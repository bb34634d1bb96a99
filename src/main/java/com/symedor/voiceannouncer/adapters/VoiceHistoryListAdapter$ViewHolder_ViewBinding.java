/*
 * Connects the text, time, date and delete views of one history row to a
 * VoiceHistoryListAdapter.ViewHolder and clears them again. Each lookup fails fast if an ID is
 * missing or has the wrong view type. unbind() nulls all four fields and throws if it is called a
 * second time.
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

public class VoiceHistoryListAdapter$ViewHolder_ViewBinding implements Unbinder {

  private VoiceHistoryListAdapter.ViewHolder target;

  @UiThread
  public VoiceHistoryListAdapter$ViewHolder_ViewBinding(VoiceHistoryListAdapter.ViewHolder target, View source) {

    this.target = target;

    // Field names and resource IDs differ here. tvHistoryText reads R.id.ctvHistoryText and
    // tvAnnouncementDate reads R.id.ctvAnnouncementDate, so renaming either ID needs a change here
    // too.
    target.tvHistoryText = Utils.findRequiredViewAsType(source, R.id.ctvHistoryText, "field 'tvHistoryText'", AppCompatTextView.class);
    target.ivDeleteHistory = Utils.findRequiredViewAsType(source, R.id.ivDeleteHistory, "field 'ivDeleteHistory'", ImageView.class);
    target.tvAnnouncementTime = Utils.findRequiredViewAsType(source, R.id.tvAnnouncementTime, "field 'tvAnnouncementTime'", AppCompatTextView.class);
    target.tvAnnouncementDate = Utils.findRequiredViewAsType(source, R.id.ctvAnnouncementDate, "field 'tvAnnouncementDate'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {

    // The holder is kept in a local before clearing it, so the fields can still be nulled
    // afterwards.
    VoiceHistoryListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHistoryText = null;
    target.ivDeleteHistory = null;
    target.tvAnnouncementTime = null;
    target.tvAnnouncementDate = null;
  }
}
