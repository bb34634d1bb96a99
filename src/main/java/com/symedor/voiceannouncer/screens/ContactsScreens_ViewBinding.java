/*
 * Connects ContactsScreens to its layout: the constructor looks up each view id, stores the view
 * in the screen's field, and gives each clickable view a DebouncingOnClickListener. Four of those
 * listeners forward to onViewClicked(View) and the ivNavigation one forwards to the no-argument
 * onViewClicked. unbind undoes this by nulling the screen's fields, removing the listeners and
 * dropping its own references; a second call throws. Lookups are required, so the screen's layout
 * must already be in place when the binding is built.
 */
package com.symedor.voiceannouncer.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;

public class ContactsScreens_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null afterwards marks the binding as cleared.
   */
  private ContactsScreens target;

  /**
   * Each clickable view is held here so unbind can remove its listener after the screen's fields
   * are nulled.
   */
  private View ivSearchClickView;

  private View ivAllClickView;

  private View tvSelectAllClickView;

  private View ivCloseClickView;

  /**
   * ivNavigation has no field on the screen, so this is the only reference through which its
   * listener can be removed.
   */
  private View navigationClickView;

  @UiThread
  public ContactsScreens_ViewBinding(ContactsScreens target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactsScreens_ViewBinding(final ContactsScreens target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // description string names the field in that error.
    target.tlApplications = Utils.findRequiredViewAsType(source, R.id.tlApplications, "field 'tlApplications'", TabLayout.class);
    target.vpAppsSelection = Utils.findRequiredViewAsType(source, R.id.vpAppsSelection, "field 'vpAppsSelection'", ViewPager.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", AppCompatEditText.class);
    // A view that fills a field and also takes clicks is found once and then cast, so the field
    // and the listener share the same instance.
    view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    ivSearchClickView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession before passing
    // one on to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAll, "field 'ivAll' and method 'onViewClicked'");
    target.ivAll = Utils.castView(view, R.id.ivAll, "field 'ivAll'", ImageView.class);
    ivAllClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSelectAll, "field 'tvSelectAll' and method 'onViewClicked'");
    target.tvSelectAll = Utils.castView(view, R.id.tvSelectAll, "field 'tvSelectAll'", TextView.class);
    tvSelectAllClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    ivCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rlSearch, "field 'rlSearch'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivNavigation, "method 'onViewClicked'");
    navigationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsScreens target = this.target;
    // Guards against a second unbind, since target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlApplications = null;
    target.vpAppsSelection = null;
    target.edtSearch = null;
    target.ivSearch = null;
    target.ivAll = null;
    target.tvSelectAll = null;
    target.tvTitle = null;
    target.ivClose = null;
    target.rlSearch = null;

    // With the listeners removed, views that outlive the screen no longer call into it.
    ivSearchClickView.setOnClickListener(null);
    ivSearchClickView = null;
    ivAllClickView.setOnClickListener(null);
    ivAllClickView = null;
    tvSelectAllClickView.setOnClickListener(null);
    tvSelectAllClickView = null;
    ivCloseClickView.setOnClickListener(null);
    ivCloseClickView = null;
    navigationClickView.setOnClickListener(null);
    navigationClickView = null;
  }
}
