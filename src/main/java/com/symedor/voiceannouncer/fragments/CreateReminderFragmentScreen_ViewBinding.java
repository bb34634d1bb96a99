/*
 * Binds the fragment's card, recycler view and empty-view fields from the given view and routes
 * clicks on the card to onViewClicked. The card view is also kept here, so unbind can null the
 * fields and remove the listener it set.
 */
package com.symedor.voiceannouncer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;

public class CreateReminderFragmentScreen_ViewBinding implements Unbinder {
  private CreateReminderFragmentScreen target;

  /**
   * Keeps the card so unbind can take its click listener off.
   */
  private View view2131361909;

  @UiThread
  public CreateReminderFragmentScreen_ViewBinding(final CreateReminderFragmentScreen target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id isn't in the layout, naming the field and method in the
    // message.
    view = Utils.findRequiredView(source, R.id.cvCreateReminder, "field 'cvCreateReminder' and method 'onViewClicked'");
    target.cvCreateReminder = Utils.castView(view, R.id.cvCreateReminder, "field 'cvCreateReminder'", CardView.class);
    view2131361909 = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // opens a single dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.rvReminders = Utils.findRequiredViewAsType(source, R.id.rvReminders, "field 'rvReminders'", CustomRecyclerView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateReminderFragmentScreen target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvCreateReminder = null;
    target.rvReminders = null;
    target.llEmptyViewMain = null;

    view2131361909.setOnClickListener(null);
    view2131361909 = null;
  }
}
