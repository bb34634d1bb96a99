/*
 * Lists the apps marked selected in the installed-apps table and lets the user filter them by
 * name, remove one after confirming, or clear them all. getDataAndSetValue reloads selectedApps
 * from the table and hands it to the adapter. While searchText is non-empty, lstSearchApps holds
 * the filtered rows shown instead. After each load or removal, the table's selected count is
 * written to "selected_apps_size" in AppPref. Removals and clear-all also notify the host
 * AppsScreens activity, and its delete button is hidden when nothing is left.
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
import com.symedor.voiceannouncer.adapters.SelectedApplicationListAdapter;
import com.symedor.voiceannouncer.datalayers.model.InstalledAppsData;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblInstalledApplications;
import com.symedor.voiceannouncer.screens.AppsScreens;
import com.symedor.voiceannouncer.utils.PopUtils;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;

public class SelectedApplicationFragmentScreen extends BaseFragmentScreen implements SelectedApplicationListAdapter.ApplicationClickable {


    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.mkProgressBar)
    MKLoader mkProgressBar;
    @BindView(R.id.crvSelectedAppsList)
    CustomRecyclerView rvSelectedAppsList;

    SelectedApplicationListAdapter adapter;

    AppPref appPref;
    Context context;
    TblInstalledApplications installedAppsTable;

    private int size = 0;
    /**
     * Empty means the full list is shown. click uses this to decide which list a row position
     * refers to.
     */
    String searchText = "";

    private List<InstalledAppsData> lstSearchApps = new ArrayList<>();
    /**
     * The adapter is built with this list, but getDataAndSetValue later replaces the reference and
     * passes the new list through updateData.
     */
    List<InstalledAppsData> selectedApps = new ArrayList<>();

    @Override
    public Integer layoutId() {
        return R.layout.fragment_screen_selected_apps;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        init();
    }

    public void onSearchTextChange(String searchText) {


        // Ignores search input that arrives before init has created the adapter.
        if (adapter == null || selectedApps == null) return;

        this.searchText = searchText;

        // Clearing the search reloads from the table instead of restoring an in-memory copy.
        if (TextUtils.isEmpty(searchText)) {

            getDataAndSetValue();
        } else {

            lstSearchApps.clear();
            adapter.notifyDataSetChanged();
            for (InstalledAppsData item : selectedApps) {

                if (!TextUtils.isEmpty(item.getAppName())) {

                    // Case-insensitive substring match: "mail" matches "Gmail". Apps with an empty
                    // name never appear in the results.
                    if (item.getAppName().toLowerCase().contains(searchText.toLowerCase()))
                    {
                        lstSearchApps.add(item);
                    } else {
                        lstSearchApps.remove(item);
                    }

                }

            }

            adapter.updateData(lstSearchApps);
        }

    }

    private void init() {


        context = getContext();
        appPref = AppPref.getInstance(context);
        installedAppsTable = new TblInstalledApplications(context);
        setAdapter();


        getDataAndSetValue();


    }

    @Override
    public void click(int pos) {


        // Nothing changes until the user confirms in the delete dialog.
        PopUtils.showDialogForDelete(getContext(), getString(R.string.txt_delete_single_item_alert),
         v -> {

                    InstalledAppsData data;

                    // pos indexes whichever list is on screen. Under a filter, the item is also
                    // removed from selectedApps so both lists agree.
                    if (TextUtils.isEmpty(searchText)) {
                        data = selectedApps.get(pos);
                        selectedApps.remove(pos);
                    } else {
                        data = lstSearchApps.get(pos);
                        lstSearchApps.remove(pos);
                        selectedApps.remove(data);
                    }

                    // Clears the selection flag and writes it to the table, so later reloads no
                    // longer return this app.
                    data.setIsSelected(0);

                    installedAppsTable.updateData(data.getAppPackageName(), data.getIsSelected());


                    size = selectedApps.size();
                    adapter.notifyDataSetChanged();
                    // The stored count is reread from the table, not taken from the list size.
                    appPref.setValue("selected_apps_size", installedAppsTable.getDataFromSelected().size());

                    // The activity can be gone by the time the user confirms. The casts assume the
                    // host is AppsScreens.
                    if (getActivity() != null) {
                        ((AppsScreens) getActivity()).changeFlag();
                        if (installedAppsTable.getDataFromSelected().size() == 0) {
                            ((AppsScreens) getActivity()).hideDeleteButton();

                        }
                    }
                });


    }


    public static SelectedApplicationFragmentScreen newInstance() {
        return new SelectedApplicationFragmentScreen();
    }

    private void setAdapter() {

        rvSelectedAppsList.setHasFixedSize(false);
        rvSelectedAppsList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SelectedApplicationListAdapter(selectedApps, getActivity(), this);
        rvSelectedAppsList.setEmptyView(llEmptyViewMain);
        rvSelectedAppsList.setAdapter(adapter);
        rvSelectedAppsList.setEmptyData(getString(R.string.no_data_title_text),getString(R.string.no_apps_selected_for_announcement),R.drawable.ic_cloud_sad,false);
    }

    public void deleteAll() {

        // Each call creates a new task, since an AsyncTask instance can be executed only once.
        new UpdateSelectionForAll().execute();

    }


    public void getDataAndSetValue() {

        // The progress bar is shown and hidden in the same call, so the table read here runs
        // synchronously.
        mkProgressBar.setVisibility(View.VISIBLE);
        selectedApps = installedAppsTable.getDataFromSelected();
        size = selectedApps.size();
        appPref.setValue("selected_apps_size", size);
        adapter.updateData(selectedApps);
        // With nothing selected, the host's delete button is hidden.
        if (selectedApps.size() == 0) {

            if (getActivity() != null) {
                ((AppsScreens) getActivity()).hideDeleteButton();
            }
        }

        mkProgressBar.setVisibility(View.GONE);

    }


    /**
     * Clears the selection of every listed app off the UI thread. The result is read back from the
     * table afterwards.
     */
    class UpdateSelectionForAll extends AsyncTask<String, Void, String> {

        // Copied on the UI thread, so a removal while the task runs does not change the list it
        // walks.
        List<InstalledAppsData> apps;

        @Override
        protected void onPreExecute() {

            apps = new ArrayList<>(selectedApps);
            mkProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {


            // Each app is updated separately, one table write per package.
            for (InstalledAppsData appData : apps) {
                installedAppsTable.updateData(appData.getAppPackageName(), 0);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Skips the UI update when init never set a context.
            if (context == null) return;
            // The adapter gets whatever the table still reports as selected after the writes.
            adapter.updateData(installedAppsTable.getDataFromSelected());
            appPref.setValue("selected_apps_size", installedAppsTable.getDataFromSelected().size());
            mkProgressBar.setVisibility(View.GONE);

            if (getActivity() != null) {
                ((AppsScreens) getActivity()).changeFlag();
                ((AppsScreens) getActivity()).hideDeleteButton();
            }
        }
    }
}
