/*
 * Lists the device contacts, backed by the TblCallContact table, and lets the user mark contacts
 * one at a time or all at once. The selected count is written to AppPref under
 * selected_contacts_size. On view creation, an empty table is filled from the device contacts by
 * GetContacts. Otherwise the stored rows are shown first, and GetRefreshedContacts then inserts
 * contacts not yet stored. Search filters the in-memory list by name without touching the table.
 * The three AsyncTasks do the table work in doInBackground and update views in onPreExecute and
 * onPostExecute.
 */
package com.symedor.voiceannouncer.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.adapters.SavedContactListAdapter;
import com.symedor.voiceannouncer.datalayers.model.ContactData;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblCallContact;
import com.symedor.voiceannouncer.utils.StaticUtils;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactListFragmentScreen extends BaseFragmentScreen implements SavedContactListAdapter.ContactClicked {

    SavedContactListAdapter adapter;
    Context context;

    TblCallContact contactTable;
    private AppPref appPref;
    /**
     * Reused buffer for search results, cleared on each non-empty query.
     */
    private List<ContactData> lstSearchContact = new ArrayList<>();
    /**
     * Full list shown when no search is active. After each load it is re-pointed at the adapter's
     * list, so search and select-all work on the rows that are displayed.
     */
    private List<ContactData> lstContactData = new ArrayList<>();
    private int size = 0;
    String searchText = "";

    /**
     * Set to 1 or 0 on the UI thread just before UpdateSelectionForAll starts, then read by its
     * background loop.
     */
    int selectionValue;

    @BindView(R.id.rvALLAppsList)
    CustomRecyclerView rvALLAppsList;
    @BindView(R.id.mkProgressBar)
    MKLoader mkProgressBar;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;

    @Override
    public Integer layoutId() {
        return R.layout.fragment_screen_all_apps;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters. init creates the context and table used by the other two methods, and
        // setAdapter must create the adapter before getDataAndSet updates it.
        init();
        setAdapter();
        getDataAndSet();
    }

    private void init() {

        context = getContext();
        contactTable = new TblCallContact(context);
        appPref = AppPref.getInstance(context);
    }

    public void resetValue() {
        getDataAndSet();
    }

    private void getDataAndSet() {

        // When rows exist, the stored rows are shown at once and a background refresh adds new
        // device contacts. An empty table instead imports all device contacts before showing
        // anything.
        if (contactTable.getAllDataFromDetails().size() > 0) {
            lstContactData = contactTable.getAllDataFromDetails();
            adapter.updateData(lstContactData);
            new GetRefreshedContacts().execute(new String[0]);
        } else {
            new GetContacts().execute(new String[0]);
        }

    }

    /**
     * Ignored until the adapter exists. An empty query restores the full list. Otherwise names are
     * matched case-insensitively by substring, so "an" matches both "Ann" and "Dana". Only the
     * empty-state message differs between the two cases.
     */
    public void onSearchTextChange(String searchText) {

        if (adapter != null && lstContactData != null) {
            this.searchText = searchText;
            if (TextUtils.isEmpty(searchText)) {
                rvALLAppsList.setEmptyData(getString(R.string.no_data_title_text), getString(R.string.txt_no_contact), R.drawable.ic_cloud_sad, false);
                adapter.updateData(lstContactData);
            } else {
                lstSearchContact.clear();
                rvALLAppsList.setEmptyData(getString(R.string.no_data_title_text), getString(R.string.txt_no_serach_contact), R.drawable.ic_cloud_sad, false);
                adapter.notifyDataSetChanged();
                for (ContactData contactData : lstContactData) {
                    if (contactData.getName().toLowerCase().contains(searchText.toLowerCase())) {
                        lstSearchContact.add(contactData);
                    } else {
                        lstSearchContact.remove(contactData);
                    }
                }
                adapter.updateData(lstSearchContact);
            }
        }
    }

    public static ContactListFragmentScreen newInstance() {
        return new ContactListFragmentScreen();
    }

    private void setAdapter() {
        rvALLAppsList.setHasFixedSize(false);
        rvALLAppsList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SavedContactListAdapter(lstContactData, context, this);
        rvALLAppsList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvALLAppsList.setEmptyView(llEmptyViewMain);
        rvALLAppsList.setAdapter(adapter);
        rvALLAppsList.setEmptyData(getString(R.string.no_data_title_text), getString(R.string.txt_no_contact), R.drawable.ic_cloud_sad, false);

    }

    /**
     * Reads all device contacts and stores them in the contact table.
     */
    private void getUserContacts() {
        // Runs on the background thread. Rows are inserted only while the fragment stays added and
        // visible, so leaving the screen stops the import part way through.
        lstContactData.clear();
        List<ContactData> lstContact = StaticUtils.getAllDeviceContacts(getContext());
        for (ContactData info : lstContact) {
            if (isAdded() && isVisible()) {
                if (info != null && context != null) {
                    try {
                        contactTable.insertData(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Copies the device contacts into a new list without touching the table. Additions stop once
     * the fragment is no longer added and visible.
     */
    private List<ContactData> getUpdateList() {
        List<ContactData> listContact = new ArrayList<>();
        List<ContactData> lstContact = StaticUtils.getAllDeviceContacts(getContext());
        for (ContactData info : lstContact) {
            if (isAdded() && isVisible()) {

                if (info != null && context != null) {
                    try {
                        listContact.add(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return listContact;
    }

    class GetContacts extends AsyncTask {

        @Override
        protected void onPreExecute() {
            rvALLAppsList.setVisibility(View.GONE);
            mkProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The AsyncTask is raw, so params arrive as Object[]. execute is called with a
            // String[], so the cast holds.
            return loadContacts((String[]) objects);
        }

        protected String loadContacts(String... params) {
            getUserContacts();
            return null;
        }

        protected void onPostExecute(Object result) {
            onContactsLoaded((String) result);
        }

        protected void onContactsLoaded(String result) {
            // Views are updated only while the fragment is attached and visible. Otherwise the
            // imported rows exist only in the table.
            if (isAdded() && isVisible()) {
                lstContactData = contactTable.getAllDataFromDetails();
                adapter.addData(lstContactData);
                // Points the field at the adapter's list so later search and select-all operate on
                // what is displayed.
                lstContactData = adapter.getData();
                mkProgressBar.setVisibility(View.GONE);
                rvALLAppsList.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }
    }

    class GetRefreshedContacts extends AsyncTask {

        List<ContactData> refreshedContacts = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            mkProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return refreshContacts((String[]) objects);
        }

        protected String refreshContacts(String... params) {
            refreshedContacts = getUpdateList();
            if (isAdded() && isVisible()) {
                // Compares only counts, so nothing is inserted when the device and the table hold
                // the same number of contacts. Otherwise each device contact whose number, with
                // spaces removed, is not already stored gets inserted. For example, 5 device
                // contacts against 4 rows checks all 5 and inserts the missing one. The iterator
                // empties the refreshed list as it goes.
                if (refreshedContacts.size() != lstContactData.size()) {
                    Iterator<ContactData> iterator = refreshedContacts.iterator();
                    while (iterator.hasNext()) {
                        ContactData info = iterator.next();
                        if (!CheckIsDataAlreadyInDBorNot(info.getNumber().replace(" ", ""))) {
                            contactTable.insertData(info);
                        }
                        iterator.remove();
                    }
                }
            }
            return null;
        }

        protected void onPostExecute(Object result) {
            onContactsRefreshed((String) result);
        }

        protected void onContactsRefreshed(String result) {
            if (isAdded() && isVisible()) {
                // Reloads from the table so newly inserted rows appear. The loader is hidden even
                // if the fragment is gone.
                adapter.updateData(contactTable.getAllDataFromDetails());
                lstContactData = adapter.getData();
            }
            mkProgressBar.setVisibility(View.GONE);
            super.onPostExecute(result);
        }

        private boolean CheckIsDataAlreadyInDBorNot(String code) {

            return contactTable.CheckIsDataAlreadyInDBorNot(code);

        }
    }

    @Override
    public void click(int position, ContactData contactData) {
        // Toggles the flag between 0 and 1, persists it for that row, and refreshes that one
        // adapter item. The stored count is then recounted from the table's selected rows.
        if (contactData.getIsSelected() == 0) {
            contactData.setIsSelected(1);
            size++;
        } else {
            size--;
            contactData.setIsSelected(0);
        }
        contactTable.updateData(contactData.getId(), contactData.getIsSelected());
        adapter.updateDataItem(position, contactData);
        appPref.setValue("selected_contacts_size", contactTable.getDataFromSelected().size());
    }

    public void ChangeSelectionForAll(boolean isSelected) {
        if (isSelected) {
            selectionValue = 1;
        } else {
            selectionValue = 0;
        }
        new UpdateSelectionForAll().execute(new String[0]);
    }

    class UpdateSelectionForAll extends AsyncTask {

        @Override
        protected void onPreExecute() {

            mkProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return applySelectionToAll((String[]) objects);
        }

        protected String applySelectionToAll(String... params) {
            // Iterates the full list, not the search results, so the change covers every loaded
            // contact even during a search. Each row is written to the table and its model updated
            // in place, and the loop skips rows once the fragment leaves.
            for (ContactData contactData : lstContactData) {
                if (isAdded() && isVisible()) {
                    contactTable.updateData(contactData.getId(), selectionValue);
                    contactData.setIsSelected(selectionValue);
                }
            }

            return null;
        }


        protected void onPostExecute(Object result) {
            onSelectionApplied((String) result);
        }

        protected void onSelectionApplied(String result) {

            // context is set in init, so once the loop finishes the rows are redrawn, the stored
            // count is recomputed from the table, and the loader is hidden.
            if (context != null) {
                adapter.notifyDataSetChanged();
                appPref.setValue("selected_contacts_size", contactTable.getDataFromSelected().size());
                mkProgressBar.setVisibility(View.GONE);

            }

        }
    }


}
