/*
 * Records apps by name, package name, icon bytes and an integer selection flag in a SQLite table
 * keyed by an integer id that SQLite assigns. Reads, updates, deletes and the existence check all
 * look rows up by package name, although only id is constrained. Unlike the contact tables,
 * insertData writes the flag, so a new row starts with whatever value the data object carries. The
 * constructor takes the writable database from DBHelper, and createTable only returns the DDL.
 */
package com.symedor.voiceannouncer.datalayers.storage.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symedor.voiceannouncer.datalayers.model.InstalledAppsData;
import com.symedor.voiceannouncer.datalayers.storage.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class TblInstalledApplications {

  public static final String TABLE_NAME = "InstalledAppsData";

  private static String APP_NAME = "appName";
  /**
   * The icon column is declared blob and read back with getBlob as raw bytes.
   */
  private static String APP_ICON = "appIcon";
  private static String APPS_PACKAGE_NAME = "appPackageName";
  private static String APPS_ISSELECTED = "isSelected";
  private static String _ID = "id";
  private SQLiteDatabase database;

  public TblInstalledApplications(Context context) {
    DBHelper helper = DBHelper.getInstance(context);
    this.database = helper.getWritableDatabase();
  }

  public static String createTable() {
    // IF NOT EXISTS makes this safe to run again, but an existing table keeps its old columns.
    return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (  `" + _ID + "` INTEGER PRIMARY KEY "
      + ", " + " `" + APP_NAME + "` VARCHAR, " + " `" + APP_ICON + "` blob, "
      + " `" + APPS_ISSELECTED + "` INTEGER, " + " `" + APPS_PACKAGE_NAME + "` VARCHAR  ) ";
  }

  public void insertData(InstalledAppsData data) {

    ContentValues values = new ContentValues();
    try {
      values.put(APP_NAME, data.getAppName());
      values.put(APP_ICON, data.getAppIcon());
      values.put(APPS_PACKAGE_NAME, data.getAppPackageName());
      // A row inserted with a flag of 1 is at once returned by getDataFromSelected.
      values.put(APPS_ISSELECTED, data.getIsSelected());

      // id is omitted, so each call adds a new row; the same package inserted twice makes two
      // rows. The returned id and any -1 failure are discarded.
      database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    } catch (Exception e) {
      e.printStackTrace();
    }


  }

  public InstalledAppsData getDataFromPackageName(String packageName) {
    // The package name is bound as a parameter, so quotes in it stay literal. A null value becomes
    // the text "null" through String.valueOf.
    final String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + APPS_PACKAGE_NAME + "=?";
    Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(packageName)});
    // Only the first matching row is read. With no match, a fresh InstalledAppsData keeps its
    // constructor values.
    return getSingleDataFromDB(cursor);
  }

  public List<InstalledAppsData> getDataFromSelected() {
    // Only rows whose flag equals 1 are returned; 0 and NULL are left out. Affinity makes the text
    // '1' match integer 1.
    String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + APPS_ISSELECTED + "= '" + 1 + "'";

    Cursor cursor = database.rawQuery(selectQuery, null);
    return getAllData(cursor);
  }


  /**
   * Any count above zero gives true. The cursor is closed before returning.
   */
  public boolean CheckIsDataAlreadyInDBorNot(String packageName) {
    String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + APPS_PACKAGE_NAME + "=?";
    Cursor cur = database.rawQuery(selectQuery, new String[]{String.valueOf(packageName)});
    int count = cur.getCount();
    cur.close();

    if (count > 0) {

      return true;

    } else {

      return false;

    }
  }

  /**
   * This reads all five columns, including the icon bytes, into one object. The cursor is closed
   * after the try block even if a read throws.
   */
  private InstalledAppsData getSingleDataFromDB(Cursor cursor) {
    InstalledAppsData appsData = new InstalledAppsData();
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          int idCol = cursor.getColumnIndex(_ID);
          int appNameCol = cursor.getColumnIndex(APP_NAME);
          int appIconCol = cursor.getColumnIndex(APP_ICON);
          int isSelectedCol = cursor.getColumnIndex(APPS_ISSELECTED);
          int appPackageNameCol = cursor.getColumnIndex(APPS_PACKAGE_NAME);

          appsData.setId(cursor.getInt(idCol));
          appsData.setAppName(cursor.getString(appNameCol));
          appsData.setAppPackageName(cursor.getString(appPackageNameCol));
          appsData.setAppIcon(cursor.getBlob(appIconCol));

          appsData.setIsSelected(cursor.getInt(isSelectedCol));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      cursor.close();
    }
    return appsData;
  }


  /**
   * Every row is loaded together with its icon blob, and there is no ORDER BY.
   */
  public List<InstalledAppsData> getAllDataFromInstallApps() {
    String selectQuery = "SELECT * FROM " + TABLE_NAME;

    Cursor cursor = database.rawQuery(selectQuery, null);
    return getAllData(cursor);
  }

  /**
   * Indexes are looked up once. The while condition is always true, so the moveToNext break ends
   * the loop, and a mid-way exception returns the apps mapped so far.
   */
  private List<InstalledAppsData> getAllData(Cursor cursor) {
    List<InstalledAppsData> appsDataList = new ArrayList<InstalledAppsData>();
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          int idCol = cursor.getColumnIndex(_ID);
          int appNameCol = cursor.getColumnIndex(APP_NAME);
          int appIconCol = cursor.getColumnIndex(APP_ICON);
          int isSelectedCol = cursor.getColumnIndex(APPS_ISSELECTED);
          int appPackageNameCol = cursor.getColumnIndex(APPS_PACKAGE_NAME);
          do {
            InstalledAppsData appsData = new InstalledAppsData();
            appsData.setId(cursor.getInt(idCol));
            appsData.setAppName(cursor.getString(appNameCol));
            appsData.setAppPackageName(cursor.getString(appPackageNameCol));
            appsData.setAppIcon(cursor.getBlob(appIconCol));
            appsData.setIsSelected(cursor.getInt(isSelectedCol));

            appsDataList.add(appsData);

            if (!cursor.moveToNext()) break;
          } while (cursor != null);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      cursor.close();
    }
    return appsDataList;
  }

  /**
   * Every row with this package name gets the new flag.
   */
  public void updateData(String packageName, int isSelected) {
    // When no row has the package, nothing changes and no error is raised.
    try {
      String strFilter = APPS_PACKAGE_NAME + "=?";
      String[] whereArgs = {String.valueOf(packageName)};

      ContentValues args = new ContentValues();
      args.put(APPS_ISSELECTED, isSelected);
      database.update(TABLE_NAME, args, strFilter, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void removeDataFromTable(String packageName) {
    try {
      // Every row with this package is removed, duplicates included.
      database.delete(TABLE_NAME, APPS_PACKAGE_NAME + "=?", new String[]{String.valueOf(packageName)});
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
