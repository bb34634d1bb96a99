/*
 * Connects MessageContactsScreens to its layout: it looks up the tab strip, pager and search field
 * by id, stores them in the screen's fields, and turns clicks on the navigation icon into
 * onViewClicked. unbind reverses all of it and may be called only once.
 */
package com.symedor.voiceannouncer.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;

public class MessageContactsScreens_ViewBinding implements Unbinder {
  private MessageContactsScreens target;

  private View navigationView;

  @UiThread
  public MessageContactsScreens_ViewBinding(MessageContactsScreens target) {
    // With no explicit root, views are searched from the activity window's decor view, so the
    // activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageContactsScreens_ViewBinding(final MessageContactsScreens target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the id is missing from the layout or the view is not of
    // the named type.
    target.tlApplications = Utils.findRequiredViewAsType(source, R.id.tlApplications, "field 'tlApplications'", TabLayout.class);
    target.vpAppsSelection = Utils.findRequiredViewAsType(source, R.id.vpAppsSelection, "field 'vpAppsSelection'", ViewPager.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.ivNavigation, "method 'onViewClicked'");
    navigationView = view;
    // The debouncing listener ignores a click that arrives while the previous one is still being
    // handled, so a double tap does not call finish twice.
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
    MessageContactsScreens target = this.target;
    // Clearing target first makes a second unbind fail loudly instead of running again silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlApplications = null;
    target.vpAppsSelection = null;
    target.edtSearch = null;

    // Removing the listener breaks the link from the icon view back to the screen through the
    // anonymous listener.
    navigationView.setOnClickListener(null);
    navigationView = null;
  }
}
