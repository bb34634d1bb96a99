/*
 * Keeps the installed-applications table in step with package installs and removals. On an install
 * broadcast it reads the package's label and icon, with the icon converted by
 * StaticUtils.getBytes. It inserts a row marked unselected if the package is not already stored.
 * On a removal that is not part of an update it deletes the row for that package.
 */
package com.symedor.voiceannouncer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.symedor.voiceannouncer.datalayers.model.InstalledAppsData;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblInstalledApplications;
import com.symedor.voiceannouncer.utils.StaticUtils;

public class PackageStatesReceiver extends BroadcastReceiver {
    TblInstalledApplications installedAppsTable;

    @Override
    public void onReceive(Context context, Intent intent) {
        installedAppsTable = new TblInstalledApplications(context);
        // The package name is the scheme-specific part of the package: URI, so
        // "package:com.example.app" gives "com.example.app".
        String data = intent.getData().getEncodedSchemeSpecificPart();
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || intent.getAction().equals(Intent.ACTION_INSTALL_PACKAGE)) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(data, 0);
                String applicationName = ai.loadLabel(context.getPackageManager()).toString();
                byte[] icon = StaticUtils.getBytes(ai.loadIcon(context.getPackageManager()));
                // The existence check prevents duplicate rows when an install broadcast repeats
                // for a stored package. New rows start unselected (0).
                if (!installedAppsTable.CheckIsDataAlreadyInDBorNot(data)) {
                    InstalledAppsData appsData = new InstalledAppsData();
                    appsData.setAppName(applicationName);
                    appsData.setAppIcon(icon);
                    appsData.setAppPackageName(data);
                    appsData.setIsSelected(0);
                    installedAppsTable.insertData(appsData);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else if ((intent.getAction().equals(Intent.ACTION_PACKAGE_FULLY_REMOVED) || intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // ACTION_PACKAGE_REMOVED also arrives during an app update, marked as replacing; the
            // row is kept then, with its selection.
            installedAppsTable.removeDataFromTable(data);
        }
    }
}
