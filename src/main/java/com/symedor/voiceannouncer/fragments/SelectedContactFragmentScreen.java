/*
 * Lists the contacts that the call-contact table returns from getDataFromSelected, and lets the
 * user drop one by tapping it, filter by name, or clear them all in a background task.
 * getDataAndSetValue reloads contactList from TblCallContact and hands it to the adapter. click
 * and onSearchTextChange work on contactList and lstSearchContacts, and searchText decides which
 * list a tapped position indexes. click, getDataAndSetValue and the clear-all task write the
 * remaining count to the "selected_contacts_size" preference. init, run from onViewCreated, must
 * come before any search or click, since it creates the table and the adapter.
 */
package com.symedor.voiceannouncer.fragments;

import android.content.Context;
import android.os.AsyncTask;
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
import com.symedor.voiceannouncer.datalayers.storage.tables.TblCallContact;
import com.symedor.voiceannouncer.screens.ContactsScreens;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;

public class SelectedContactFragmentScreen extends BaseFragmentScreen implements SelectedContactListAdapter.ContactClicked {

    List<ContactData> contactList = new ArrayList<>();
    SelectedContactListAdapter contactAdapter;
    @BindView(R.id.crvSelectedAppsList)
     CustomRecyclerView rvSelectedAppsList;
    @BindView(R.id.llEmptyViewMain)
     LinearLayout llEmptyViewMain;
    Context context;
    AppPref appPref;
    @BindView(R.id.mkProgressBar)
    MKLoader mkProgressBar;
    /**
     * Current filter results; while searchText is non-empty, adapter positions passed to click
     * index this list rather than contactList.
     */
    private List<ContactData> lstSearchContacts = new ArrayList<>();
    private int size = 0;
    TblCallContact callContactTable;
    /**
     * Last text passed to onSearchTextChange; empty means no filter is active.
     */
    String searchText = "";

    /**
     * Case-insensitive substring match on the name. Matches go into lstSearchContacts, and contacts
     * with an empty name are never matched. Empty text reloads the full list from the table. This
     * does nothing until setAdapter has created the adapter.
     */
    public void onSearchTextChange(String text) {
        if (contactAdapter != null && contactList != null) {
            searchText = text;
            if (TextUtils.isEmpty(text)) {
                getDataAndSetValue();
            } else {
                lstSearchContacts.clear();
                contactAdapter.notifyDataSetChanged();
                for (ContactData contact : contactList) {
                    if (!TextUtils.isEmpty(contact.getName())) {
                        // Both sides are lowercased, so the text "an" matches "Dan" and "ANNA".
                        if (contact.getName().toLowerCase().contains(text.toLowerCase())) {
                            lstSearchContacts.add(contact);
                        } else {
                            lstSearchContacts.remove(contact);
                        }
                    }
                }
                contactAdapter.updateData(lstSearchContacts);
            }
        }
    }

    @Override
    public Integer layoutId() {
        return R.layout.fragment_screen_selected_apps;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * The table and adapter are created before getDataAndSetValue, which uses both.
     */
    private void init() {
        context = getContext();
        appPref = AppPref.getInstance(context);
        callContactTable = new TblCallContact(context);
        setAdapter();
        getDataAndSetValue();
    }

    @Override
    public void click(int position) {
        ContactData data;
        if (TextUtils.isEmpty(searchText)) {
            data = contactList.get(position);
            contactList.remove(position);
        } else {
            data = lstSearchContacts.get(position);
            lstSearchContacts.remove(position);
            contactList.remove(data);
        }
        data.setIsSelected(0);
        callContactTable.updateData(data.getId(), data.getIsSelected());
        size = contactList.size();
        contactAdapter.notifyDataSetChanged();
        appPref.setValue("selected_contacts_size", size);
    }

    public static SelectedContactFragmentScreen newInstance() {
        return new SelectedContactFragmentScreen();
    }

    private void setAdapter() {
        rvSelectedAppsList.setHasFixedSize(false);
        rvSelectedAppsList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built over the list held at this moment, and the fragment passes itself
        // as the click callback.
        contactAdapter = new SelectedContactListAdapter(contactList, getActivity(), this);
        rvSelectedAppsList.setEmptyView(llEmptyViewMain);
        rvSelectedAppsList.setAdapter(contactAdapter);
        rvSelectedAppsList.setEmptyData(getString(R.string.no_data_title_text), getString(R.string.no_apps_selected_for_announcement), R.drawable.ic_cloud_sad, false);
    }

    /**
     * Reads the selection fresh from the table and stores its count even when it is zero. Only a
     * non-empty result is handed to the adapter, after which contactList is reassigned to the
     * adapter's getData so later removals in click act on that list.
     */
    public void getDataAndSetValue() {
        mkProgressBar.setVisibility(View.VISIBLE);
        contactList = callContactTable.getDataFromSelected();
        size = contactList.size();
        appPref.setValue("selected_contacts_size", size);
        if (size == 0) {
            mkProgressBar.setVisibility(View.GONE);
        } else {
            contactAdapter.updateData(contactList);
            contactList = contactAdapter.getData();
            mkProgressBar.setVisibility(View.GONE);
        }
    }

    public void deleteAll() {
        // The String array becomes the task's Object[] parameters, which is why doInBackground can
        // cast them back to String[].
        new UpdateSelectionForAll().execute(new String[0]);
    }

    /**
     * Clears the selection flag for every listed contact off the UI thread, then reloads the list
     * and notifies the activity on the UI thread. The contacts are copied on the UI thread first,
     * so a removal while the task runs does not change the list it walks.
     */
    class UpdateSelectionForAll extends AsyncTask {
        List<ContactData> contacts;

        @Override
        protected void onPreExecute() {
            contacts = new ArrayList<>(contactList);
            mkProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            clearSelectionInBackground((String[]) objects);
            return null;
        }

        protected String clearSelectionInBackground(String... strings) {
            for (ContactData contact : contacts) {
                callContactTable.updateData(contact.getId(), 0);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            refreshAfterClearSelection((String) o);
        }

        protected void refreshAfterClearSelection(String o) {
            // context is set only in init, so the refresh is skipped if the view was never set up.
            if (context != null) {
                contactAdapter.updateData(callContactTable.getDataFromSelected());
                // The count comes from a second query of the table rather than from the adapter.
                appPref.setValue("selected_contacts_size", callContactTable.getDataFromSelected().size());
                mkProgressBar.setVisibility(View.GONE);
                // getActivity is null once the fragment is detached; the casts that follow require
                // the host activity to be a ContactsScreens.
                if (getActivity() != null) {
                    ((ContactsScreens) getActivity()).changeFlag();
                    ((ContactsScreens) getActivity()).hideDeleteButton();
                }
            }
        }
    }
}
