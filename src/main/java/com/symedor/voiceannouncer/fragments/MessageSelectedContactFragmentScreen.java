/*
 * Lists the contacts whose selected flag is set in TblMessageContact. Tapping a contact clears its
 * flag and removes it from the list. After each load and each removal, the number of remaining
 * selections is stored under "selected_message_contacts_size". Search filters the loaded list by a
 * case-insensitive name substring. Clearing the search reloads the list from the table.
 */
package com.symedor.voiceannouncer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.adapters.SelectedContactListAdapter;
import com.symedor.voiceannouncer.datalayers.model.ContactData;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblMessageContact;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageSelectedContactFragmentScreen extends BaseFragmentScreen implements SelectedContactListAdapter.ContactClicked {

    @BindView(R.id.crvSelectedAppsList)
    CustomRecyclerView rvSelectedAppsList;

    @BindView(R.id.mkProgressBar)
    MKLoader mkProgressBar;

    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;

    /**
     * After a non-empty load this is set to the adapter's data, so clicks and searches work on the
     * list the adapter shows.
     */
    List<ContactData> selectedContacts = new ArrayList<>();

    SelectedContactListAdapter contactsAdapter;

    TblMessageContact contactTable;
    AppPref appPref;

    Context context;
    private int size = 0;
    private List<ContactData> lstSearchContacts = new ArrayList<>();

    public static MessageSelectedContactFragmentScreen newInstance() {
        return new MessageSelectedContactFragmentScreen();
    }

    /**
     * Chooses which list a click position refers to: the full list while this is empty, the search
     * results otherwise.
     */
    String searchText = "";

    @Override
    public Integer layoutId() {
        return R.layout.fragment_screen_selected_apps;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    public void onSearchTextChange(String text) {
        if (contactsAdapter != null && selectedContacts != null) {
            this.searchText = text;
            // An empty query reloads the selected rows from the table rather than restoring an
            // in-memory copy.
            if (TextUtils.isEmpty(text)) {
                getDataAndSetValue();
            } else {
                lstSearchContacts.clear();
                contactsAdapter.notifyDataSetChanged();
                for (ContactData details : selectedContacts) {
                    // Contacts without a name are skipped, so they never appear in search results.
                    if (!TextUtils.isEmpty(details.getName())) {
                        if (details.getName().toLowerCase().contains(text.toLowerCase())) {
                            lstSearchContacts.add(details);
                        } else {
                            lstSearchContacts.remove(details);
                        }
                    }
                }
                contactsAdapter.updateData(lstSearchContacts);
            }
        }
    }

    private void init() {
        context = getContext();
        appPref = AppPref.getInstance(context);
        contactTable = new TblMessageContact(context);
        setAdapter();
        getDataAndSetValue();
    }

    @Override
    public void click(int pos) {
        ContactData details;
        if (TextUtils.isEmpty(searchText)) {
            details = selectedContacts.get(pos);
            selectedContacts.remove(pos);
        } else {
            details = lstSearchContacts.get(pos);
            lstSearchContacts.remove(pos);
            selectedContacts.remove(details);
        }
        details.setIsSelected(0);
        contactTable.updateData(details.getId(), details.getIsSelected());
        size = selectedContacts.size();
        contactsAdapter.notifyDataSetChanged();
        appPref.setValue("selected_message_contacts_size", size);
    }

    private void setAdapter() {
        rvSelectedAppsList.setHasFixedSize(false);
        rvSelectedAppsList.setLayoutManager(new LinearLayoutManager(context));
        contactsAdapter = new SelectedContactListAdapter(selectedContacts, getActivity(), this);
        rvSelectedAppsList.setEmptyView(llEmptyViewMain);
        rvSelectedAppsList.setAdapter(contactsAdapter);
        rvSelectedAppsList.setEmptyData(getString(R.string.no_data_title_text), getString(R.string.no_apps_selected_for_announcement), R.drawable.ic_cloud_sad, false);
    }

    /**
     * Called on creation and whenever the search is cleared. It also writes the count, so the
     * preference summary matches the table even without any clicks. The loader is shown and hidden
     * within this one call.
     */
    public void getDataAndSetValue() {
        mkProgressBar.setVisibility(View.VISIBLE);
        selectedContacts = contactTable.getDataFromSelected();
        size = selectedContacts.size();
        appPref.setValue("selected_message_contacts_size", size);
        if (size == 0) {
            mkProgressBar.setVisibility(View.GONE);
        } else {
            contactsAdapter.updateData(selectedContacts);
            // Keeps selectedContacts pointing at the adapter's list, so the removals in click act
            // on what is displayed.
            selectedContacts = contactsAdapter.getData();
            mkProgressBar.setVisibility(View.GONE);
        }
    }
}
