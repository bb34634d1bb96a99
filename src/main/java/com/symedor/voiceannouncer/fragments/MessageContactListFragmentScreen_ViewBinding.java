/*
 * Binds MessageContactListFragmentScreen's three annotated view fields. The constructor looks up
 * each required view in the source view and assigns it to the target. unbind clears the fields and
 * the target reference, so it can succeed only once.
 */
package com.symedor.voiceannouncer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;
import com.tuyenmonkey.mkloader.MKLoader;

public class MessageContactListFragmentScreen_ViewBinding implements Unbinder {
    private MessageContactListFragmentScreen target;

    @UiThread
    public MessageContactListFragmentScreen_ViewBinding(MessageContactListFragmentScreen target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type.
        target.rvALLAppsList = Utils.findRequiredViewAsType(source, R.id.rvALLAppsList, "field 'rvALLAppsList'", CustomRecyclerView.class);
        target.mkProgressBar = Utils.findRequiredViewAsType(source, R.id.mkProgressBar, "field 'mkProgressBar'", MKLoader.class);
        target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageContactListFragmentScreen target = this.target;
        // A second unbind call throws because the target reference was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvALLAppsList = null;
        target.mkProgressBar = null;
        target.llEmptyViewMain = null;
    }
}
