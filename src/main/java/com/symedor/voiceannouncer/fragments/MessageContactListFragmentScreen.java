/*
 * Lists the contacts stored in TblMessageContact and lets the user toggle which ones are selected
 * for message announcements. If the table is empty, GetContacts copies the device contacts into it
 * in the background and then shows them. Otherwise the stored rows appear at once, and
 * GetRefreshedContacts adds device contacts missing from the table and reloads the list. Each
 * toggle updates the row's selected flag and stores the selected count under
 * "selected_message_contacts_size", which the preference screen shows as a summary. Search filters
 * the loaded list by a case-insensitive name substring.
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
import com.symedor.voiceannouncer.datalayers.storage.tables.TblMessageContact;
import com.symedor.voiceannouncer.utils.StaticUtils;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageContactListFragmentScreen extends BaseFragmentScreen implements SavedContactListAdapter.ContactClicked {

    SavedContactListAdapter contactsAdapter;

    @BindView(R.id.rvALLAppsList)
    CustomRecyclerView rvALLAppsList;

    TblMessageContact contactTable;

    Context context;
    @BindView(R.id.mkProgressBar)
    MKLoader mkProgressBar;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    String searchText = "";
    /**
     * After each load this is set to the adapter's data, so search filters the list the adapter
     * shows.
     */
    private List<ContactData> lstContactData = new ArrayList<>();
    private AppPref appPref;
    private int size = 0;
    /**
     * Reused for every non-empty query and cleared before it is refilled.
     */
    private List<ContactData> lstSearchContact = new ArrayList<>();

    public static MessageContactListFragmentScreen newInstance() {
        return new MessageContactListFragmentScreen();
    }

    @Override
    public Integer layoutId() {
        return R.layout.fragment_screen_all_apps;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run before setAdapter because the adapter and layout manager use its context.
        // setAdapter must run before getDataAndSet, which calls into contactsAdapter.
        init();
        setAdapter();
        getDataAndSet();
    }

    public void onSearchTextChange(String searchText) {
        // The check ignores search events that arrive before onViewCreated has built the adapter.
        if (contactsAdapter != null && lstContactData != null) {
            this.searchText = searchText;
            // An empty query restores the full list and the empty-view message for having no
            // contacts at all.
            if (TextUtils.isEmpty(searchText)) {
                rvALLAppsList.setEmptyData(getString(R.string.no_data_title_text), getString(R.string.txt_no_contact), R.drawable.ic_cloud_sad, false);
                contactsAdapter.updateData(lstContactData);
            } else {
                lstSearchContact.clear();
                contactsAdapter.notifyDataSetChanged();
                for (ContactData details : lstContactData) {
                    // Case-insensitive substring match: the query "an" keeps both "Dan" and
                    // "Anna".
                    if (details.getName().toLowerCase().contains(searchText.toLowerCase())) {
                        lstSearchContact.add(details);
                    } else {
                        lstSearchContact.remove(details);
                    }
                }
                // Switches the empty-view text to the no-search-match message, because an empty
                // result here means no name matched.
                rvALLAppsList.setEmptyData(getString(R.string.no_data_title_text), getString(R.string.txt_no_serach_contact), R.drawable.ic_cloud_sad, false);
                contactsAdapter.updateData(lstSearchContact);
            }
        }

    }

    private void init() {
        context = getContext();
        contactTable = new TblMessageContact(context);
        appPref = AppPref.getInstance(context);

    }

    private void getDataAndSet() {
        // With stored rows, the cached list is shown immediately and the device is then checked
        // for new contacts. With none, the full first-time import runs.
        if (contactTable.getAllDataFromDetails().size() > 0) {
            lstContactData = contactTable.getAllDataFromDetails();
            contactsAdapter.updateData(lstContactData);
            new GetRefreshedContacts().execute();
        } else {
            new GetContacts().execute();
        }
    }

    private void setAdapter() {
        rvALLAppsList.setHasFixedSize(false);
        rvALLAppsList.setLayoutManager(new LinearLayoutManager(context));
        contactsAdapter = new SavedContactListAdapter(lstContactData, context, this);
        rvALLAppsList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvALLAppsList.setEmptyView(llEmptyViewMain);
        rvALLAppsList.setAdapter(contactsAdapter);
        rvALLAppsList.setEmptyData(getString(R.string.no_data_title_text), getString(R.string.txt_no_contact), R.drawable.ic_cloud_sad, false);
    }

    /**
     * Runs on the AsyncTask background thread. It inserts each non-null device contact into the
     * table. Once the fragment is no longer added and visible, the remaining contacts are skipped.
     * An insert that throws is logged, and the loop moves on.
     */
    private void getUserContacts() {
        lstContactData.clear();
        List<ContactData> lstData = StaticUtils.getAllDeviceContacts(getContext());
        for (ContactData data : lstData) {
            if (isAdded() && isVisible()) {
                if (data != null && context != null) {
                    try {
                        contactTable.insertData(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Collects the device contacts in the same guarded way but leaves the table unchanged, so the
     * refresh task can compare counts first.
     */
    private List<ContactData> getUpdateList() {
        List<ContactData> lstContacts = new ArrayList<>();
        List<ContactData> lstData = StaticUtils.getAllDeviceContacts(getContext());
        for (ContactData data : lstData) {
            if (isAdded() && isVisible()) {
                if (data != null && context != null) {
                    try {
                        lstContacts.add(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return lstContacts;
    }

    @Override
    public void click(int position, ContactData details) {
        // The selected flag is stored as 0 or 1. The flag is toggled, written to the table, and
        // redrawn at its position. The stored count is then taken from a fresh query of the
        // selected rows.
        if (details.getIsSelected() == 0) {
            details.setIsSelected(1);
            size++;
        } else {
            size--;
            details.setIsSelected(0);
        }
        contactTable.updateData(details.getId(), details.getIsSelected());
        contactsAdapter.updateDataItem(position, details);
        appPref.setValue("selected_message_contacts_size", contactTable.getDataFromSelected().size());
    }

    /**
     * First load: the list is hidden behind the loader while getUserContacts fills the table in the
     * background.
     */
    class GetContacts extends AsyncTask {
        @Override
        protected void onPreExecute() {
            rvALLAppsList.setVisibility(View.GONE);
            mkProgressBar.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // loadContacts returns null, so the result passed on to onPostExecute carries nothing.
            return loadContacts(params);
        }

        @Override
        protected void onPostExecute(Object t) {
            applyLoadedContacts(t);
        }

        // loads the device contacts into the table
        protected String loadContacts(Object... args) {
            getUserContacts();
            return null;
        }

        // apply loaded contacts
        protected void applyLoadedContacts(Object result) {
            // If the user has left the screen, the views are left alone. The loader is hidden only
            // inside this guard.
            if (isAdded() && isVisible()) {
                lstContactData = contactTable.getAllDataFromDetails();
                contactsAdapter.addData(lstContactData);
                // Takes the adapter's list back so that later searches and refreshes work on the
                // data it shows.
                lstContactData = contactsAdapter.getData();
                mkProgressBar.setVisibility(View.GONE);
                rvALLAppsList.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * The refresh pass starts after the cached rows are already on screen. It leaves the list
     * visible and only shows the loader on top.
     */
    class GetRefreshedContacts extends AsyncTask {
        List<ContactData> list = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            mkProgressBar.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return syncContacts(params);
        }

        @Override
        protected void onPostExecute(Object t) {
            applyRefreshedContacts(t);
        }

        // inserts device contacts that are not yet in the table
        protected String syncContacts(Object... args) {
            list = getUpdateList();
            if (isAdded() && isVisible()) {
                // The table is scanned only when the device count differs from the shown count.
                // For example, 120 device contacts against 118 rows checks all 120 by number, with
                // spaces removed first, so "98 765 43210" is looked up as "9876543210". Numbers
                // already present are not inserted again.
                if (list.size() != lstContactData.size()) {
                    Iterator<ContactData> li = list.iterator();
                    while (li.hasNext()) {
                        ContactData data = li.next();
                        String number = data.getNumber();
                        number = number.replace(" ", "");
                        boolean isAlreadyIn = CheckIsDataAlreadyInDBorNot(number);
                        if (!isAlreadyIn) {
                            contactTable.insertData(data);
                        }
                        // Every entry is removed after it is checked, whether or not it was
                        // inserted, so list is empty once the loop ends.
                        li.remove();
                    }
                }
            }
            return null;
        }

        // apply loaded contacts
        protected void applyRefreshedContacts(Object result) {
            if (isAdded() && isVisible()) {
                // Reloads everything from the table so that newly inserted rows appear.
                // lstContactData follows the adapter's data.
                contactsAdapter.updateData(contactTable.getAllDataFromDetails());
                lstContactData = contactsAdapter.getData();
            }
            // Outside the guard, so the loader is hidden even if the fragment is no longer
            // visible.
            mkProgressBar.setVisibility(View.GONE);
            super.onPostExecute(result);
        }

        private boolean CheckIsDataAlreadyInDBorNot(String data) {
            return contactTable.CheckIsDataAlreadyInDBorNot(data);
        }
    }
}
