/*
 * Shows the launcher apps with a selection toggle for each, backed by TblInstalledApplications. On
 * first display, if the table already has rows, they are shown sorted and
 * GetRefereshedApplications adds any new launcher apps in the background. Otherwise
 * GetApplications fills the table first. Single clicks and select-all write isSelected to the
 * table and store the table's selected count in AppPref under "selected_apps_size". They also tell
 * the host AppsScreens whether every app is selected. Search filters the in-memory list into
 * lstSearchApps without touching the table.
 */
package com.symedor.voiceannouncer.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.adapters.InstalledApplicationListAdapter;
import com.symedor.voiceannouncer.datalayers.model.InstalledAppsData;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblInstalledApplications;
import com.symedor.voiceannouncer.screens.AppsScreens;
import com.symedor.voiceannouncer.utils.StaticUtils;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ApplicationsFragmentScreen extends BaseFragmentScreen implements InstalledApplicationListAdapter.ApplicationClickable {

    @BindView(R.id.rvALLAppsList)
    CustomRecyclerView rvALLAppsList;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.mkProgressBar)
    MKLoader mkProgressBar;

    private AppPref appPref;
    Context context;
    TblInstalledApplications installedAppsTable;
    InstalledApplicationListAdapter adapter;
    private List<InstalledAppsData> lstInstalledAppsData = new ArrayList<>();
    private List<InstalledAppsData> lstSearchApps = new ArrayList<>();

    private int size = 0;

    String searchText = "";

    @Override
    public Integer layoutId() {
        return R.layout.fragment_screen_all_apps;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: init sets context and the table, setAdapter creates the adapter, and
        // getDataAndSet then pushes data into it.
        init();
        setAdapter();
        getDataAndSet();
    }

    private void init() {
        context = getContext();
        installedAppsTable = new TblInstalledApplications(context);
        appPref = AppPref.getInstance(context);
    }

    private void getDataAndSet() {
        if (installedAppsTable.getAllDataFromInstallApps().size() > 0) {
            lstInstalledAppsData = installedAppsTable.getAllDataFromInstallApps();
            // The sort ignores case, so "camera" comes before "Clock".
            Collections.sort(lstInstalledAppsData, (o1, o2) -> o1.getAppName().compareToIgnoreCase(o2.getAppName()));
            adapter.updateData(lstInstalledAppsData);
            // Stored rows are shown at once, and the background task then adds only apps that are
            // missing from the table.
            new GetRefereshedApplications().execute();
        } else {
            new GetApplications().execute();
        }
    }


    @Override
    public void click(int position, InstalledAppsData installedAppsData) {
        // Toggles between 0 and 1, writes the new state to the table by package name and redraws
        // that one row. The stored count is then re-read from the table rather than taken from the
        // local counter.
        if (installedAppsData.getIsSelected() == 0) {
            installedAppsData.setIsSelected(1);
            size++;
        } else {
            --size;
            installedAppsData.setIsSelected(0);
        }
        installedAppsTable.updateData(installedAppsData.getAppPackageName(), installedAppsData.getIsSelected());
        adapter.updateDataItem(position, installedAppsData);
        appPref.setValue("selected_apps_size", installedAppsTable.getDataFromSelected().size());

        if (getActivity() != null) {
            ((AppsScreens) getActivity()).changeSelectionView(lstInstalledAppsData.size() == installedAppsTable.getDataFromSelected().size());
        }

    }

    public static ApplicationsFragmentScreen newInstance() {
        return new ApplicationsFragmentScreen();
    }

    private void setAdapter() {
        rvALLAppsList.setHasFixedSize(false);
        rvALLAppsList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new InstalledApplicationListAdapter(lstInstalledAppsData, context, this);
        rvALLAppsList.setEmptyView(llEmptyViewMain);
        rvALLAppsList.setAdapter(adapter);

        // Sets the empty-state text for the case where no apps are listed.
        rvALLAppsList.setEmptyData(getString(R.string.no_data_title_text), getString(R.string.txt_app_no), R.drawable.ic_cloud_sad, false);
    }


    /**
     * Runs on GetApplications' background thread and writes each launcher app straight to the
     * table. Once the fragment is detached or hidden, the remaining apps are skipped.
     */
    private void getUserApp() {
        PackageManager packageManager;
        lstInstalledAppsData.clear();
        packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> installedApps = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo app : installedApps) {
            if (isAdded() && isVisible() && app != null && context != null) {
                try {
                    installedAppsTable.insertData(getInstalledAppData(app));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Runs the same launcher query as getUserApp but only collects the results and writes nothing.
     */
    private List<InstalledAppsData> getUpdateList() {
        List<InstalledAppsData> updateAppsList = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> installedApps = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo app : installedApps) {
            if (isAdded() && isVisible() && app != null && context != null) {
                try {
                    updateAppsList.add(getInstalledAppData(app));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return updateAppsList;
    }

    /**
     * Loads each app's label and icon through the PackageManager and turns the icon into bytes for
     * storage. New entries start selected, with isSelected set to 1. An app with two launcher
     * activities yields two entries with the same package name.
     */
    public InstalledAppsData getInstalledAppData(ResolveInfo appResolveInfo) {
        String name = appResolveInfo.loadLabel(context.getPackageManager()).toString();
        Drawable icon = appResolveInfo.loadIcon(context.getPackageManager());
        String packageName = appResolveInfo.activityInfo.packageName;
        byte[] iconByte = StaticUtils.getBytes(icon);
        InstalledAppsData installedAppsData = new InstalledAppsData();
        installedAppsData.setAppName(name);
        installedAppsData.setAppIcon(iconByte);
        installedAppsData.setAppPackageName(packageName);

        installedAppsData.setIsSelected(1);

        return installedAppsData;
    }

    public void resetValue() {
        getDataAndSet();
    }

    /**
     * Empty text restores the full list and the "no apps" message. Any other text matches app
     * names as a case-insensitive substring, so "ma" matches both "Maps" and "Gmail". Apps with an
     * empty name never match, and the results are rebuilt from scratch on each call.
     */
    public void onSearchTextChange(String searchText) {
        if (adapter != null && lstInstalledAppsData != null) {
            this.searchText = searchText;
            if (TextUtils.isEmpty(searchText)) {
                adapter.updateData(lstInstalledAppsData);
                rvALLAppsList.setEmptyData(getString(R.string.no_data_title_text), getString(R.string.txt_app_no), R.drawable.ic_cloud_sad, false);
            } else {
                lstSearchApps.clear();
                adapter.notifyDataSetChanged();
                rvALLAppsList.setEmptyData(getString(R.string.no_data_title_text), getString(R.string.txt_no_serch_found), R.drawable.ic_cloud_sad, false);

                for (InstalledAppsData installedAppsData : lstInstalledAppsData) {
                    Log.e("Package", "pack" + installedAppsData.getAppPackageName() + ":app:" + installedAppsData.getAppName());

                    if (!TextUtils.isEmpty(installedAppsData.getAppName())) {
                        if (installedAppsData.getAppName().toLowerCase().contains(searchText.toLowerCase())) {
                            lstSearchApps.add(installedAppsData);
                        } else {
                            lstSearchApps.remove(installedAppsData);
                        }


                    }
                }

                adapter.updateData(lstSearchApps);
            }
        }
    }

    /**
     * Shared between ChangeSelectionForAll, which sets it before starting the task, and
     * UpdateSelectionForAll, which reads it in the background.
     */
    private int selectionState;

    public void ChangeSelectionForAll(boolean ischeck) {
        if (ischeck) {
            selectionState = 1;
        } else {
            selectionState = 0;
        }
        new UpdateSelectionForAll().execute();
    }

    class UpdateSelectionForAll extends AsyncTask<String, String, String> {

        /**
         * Updates the table row and the in-memory object for each app, and stops applying updates
         * once the fragment is detached or hidden.
         */
        protected String doInBackground(String... params) {
            for (InstalledAppsData installedAppsData : lstInstalledAppsData) {
                if (isAdded() && isVisible()) {
                    installedAppsTable.updateData(installedAppsData.getAppPackageName(), selectionState);
                    installedAppsData.setIsSelected(selectionState);
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            mkProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        /**
         * The count is re-read from the table after the loop, so it matches whatever rows were
         * actually updated.
         */
        protected void onPostExecute(String param) {
            if (context != null) {
                adapter.notifyDataSetChanged();
                appPref.setValue("selected_apps_size", installedAppsTable.getDataFromSelected().size());
                mkProgressBar.setVisibility(View.GONE);
            }
        }
    }

    // Adds launcher apps that are not yet stored in the table, then reloads the list
    class GetRefereshedApplications extends AsyncTask<String, String, String> {
        List<InstalledAppsData> refreshedApps = new ArrayList<>();

        /**
         * New apps are looked for only when the launcher count differs from the shown count. Each
         * app whose package is not in the table is inserted, and every item is removed from
         * refreshedApps after it is checked. If the counts are equal, nothing is inserted, even
         * when the set of apps has changed.
         */
        protected String doInBackground(String... params) {
            refreshedApps = getUpdateList();
            if (isAdded() && isVisible()) {
                if (refreshedApps.size() != lstInstalledAppsData.size()) {
                    for (Iterator<InstalledAppsData> iterator = refreshedApps.iterator(); iterator.hasNext(); ) {
                        InstalledAppsData installedAppsData = iterator.next();
                        if (!CheckIsDataAlreadyInDBorNot(installedAppsData.getAppPackageName())) {
                            installedAppsTable.insertData(installedAppsData);
                        }
                        iterator.remove();
                    }

                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            mkProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        private boolean CheckIsDataAlreadyInDBorNot(String packageName) {
            return installedAppsTable.CheckIsDataAlreadyInDBorNot(packageName);
        }

        /**
         * Reloads from the table so that inserted apps appear in sorted order. The progress bar is
         * hidden even when the fragment is no longer visible.
         */
        protected void onPostExecute(String param) {
            if (isAdded() && isVisible()) {
                lstInstalledAppsData = installedAppsTable.getAllDataFromInstallApps();
                Collections.sort(lstInstalledAppsData, (o1, o2) -> o1.getAppName().compareToIgnoreCase(o2.getAppName()));
                adapter.updateData(lstInstalledAppsData);
                if (getActivity() != null) {
                    ((AppsScreens) getActivity()).changeSelectionView(lstInstalledAppsData.size() == installedAppsTable.getDataFromSelected().size());
                }
            }
            if (mkProgressBar != null) mkProgressBar.setVisibility(View.GONE);
            super.onPostExecute(param);
        }

    }

    /**
     * Handles the first load when the table is empty. The list stays hidden behind the progress
     * bar until the table has been filled and read back.
     */
    class GetApplications extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            getUserApp();
            return null;
        }

        @Override
        protected void onPreExecute() {
            rvALLAppsList.setVisibility(View.GONE);
            mkProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        protected void onPostExecute(String param) {
            if (isAdded() && isVisible()) {
                lstInstalledAppsData = installedAppsTable.getAllDataFromInstallApps();
                Collections.sort(lstInstalledAppsData, (o1, o2) -> o1.getAppName().compareToIgnoreCase(o2.getAppName()));
                adapter.addData(lstInstalledAppsData);
                if (getActivity() != null) {
                    ((AppsScreens) getActivity()).changeSelectionView(lstInstalledAppsData.size() == installedAppsTable.getDataFromSelected().size());
                }
                mkProgressBar.setVisibility(View.GONE);
                rvALLAppsList.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(param);
        }
    }
}
