/*
 * Logs notification text with its time and date strings in a SQLite table keyed by an integer id
 * that SQLite assigns. The constructor takes the writable database from DBHelper, and createTable
 * only returns the DDL. insertData writes rows; reads go through rawQuery and a private cursor
 * mapper that closes the cursor, and deletes remove one id at a time. Time and date are plain
 * text, and no query sorts, so rows come back in whatever order SQLite yields.
 */
package com.symedor.voiceannouncer.datalayers.storage.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symedor.voiceannouncer.datalayers.model.HistoryData;
import com.symedor.voiceannouncer.datalayers.storage.DBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TblHistory {

  public static final String TABLE_NAME = "HistoryData";

  /**
   * These names go into the DDL and every query. A table that already exists keeps its old columns
   * under IF NOT EXISTS.
   */
  private static String NOTIFICATION_TEXT = "notificationText";
  private static String NOTIFICATION_TIME = "notificationTime";
  private static String NOTIFICATION_DATE = "notificationDate";
  private static String _ID = "id";



  private SQLiteDatabase database;

  public TblHistory(Context context) {
    DBHelper helper = DBHelper.getInstance(context);
    this.database = helper.getWritableDatabase();
  }

  public static String createTable() {
    return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (  `" + _ID + "` INTEGER PRIMARY KEY , " + " `" + NOTIFICATION_TEXT + "` VARCHAR, " + " `" + NOTIFICATION_TIME + "` VARCHAR, " + " `" + NOTIFICATION_DATE + "` VARCHAR  ) ";
  }

  public void insertData(HistoryData data) {

    ContentValues values = new ContentValues();
    try {
      // id is left out, so SQLite assigns the next rowid.
      values.put(NOTIFICATION_DATE, data.getNotificationDate());
      values.put(NOTIFICATION_TEXT, data.getNotificationText());
      values.put(NOTIFICATION_TIME, data.getNotificationTime());

      // With no constraint besides the omitted id, each call adds a new row. The returned id and
      // any -1 failure are discarded.
      database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    } catch (Exception e) {
      e.printStackTrace();
    }


  }

  /**
   * Reading the whole table is put off until call() runs, and it runs on whichever thread calls
   * it.
   */
  private Callable<List<HistoryData>> getAllDataCallable() {
    return () -> getAllDataFromDetails();
  }

  public List<HistoryData> getAllDataFromDetails() {
    String selectQuery = "SELECT * FROM " + TABLE_NAME;

    Cursor cursor = database.rawQuery(selectQuery, null);
    return getAllData(cursor);
  }

  public HistoryData getDataFromId(long id) {
    // The id is a long, so the quoted literal holds only digits; for example, 12 gives "WHERE
    // id='12'". Affinity makes that literal match the integer key.
    String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + _ID + "='" + id + "'";
    Cursor cursor = database.rawQuery(selectQuery, null);
    return getSingleDataFromDB(cursor);
  }


  /**
   * Only the first row is used. With no match, a fresh HistoryData is returned that keeps only its
   * constructor values.
   */
  private HistoryData getSingleDataFromDB(Cursor cursor) {
    HistoryData historyData = new HistoryData();
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {

          {

            int idCol = cursor.getColumnIndex(_ID);
            int notificationDateCol = cursor.getColumnIndex(NOTIFICATION_DATE);
            int notificationTextCol = cursor.getColumnIndex(NOTIFICATION_TEXT);
            int notificationTimeCol = cursor.getColumnIndex(NOTIFICATION_TIME);

            // getLong keeps the full 64-bit rowid.
            historyData.setId(cursor.getLong(idCol));
            historyData.setNotificationDate(cursor.getString(notificationDateCol));
            historyData.setNotificationText(cursor.getString(notificationTextCol));
            historyData.setNotificationTime(cursor.getString(notificationTimeCol));

          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      cursor.close();
    }
    return historyData;
  }

  /**
   * Indexes are found once. The loop ends only through the moveToNext break, and on an exception
   * the entries built so far are returned with the cursor still closed.
   */
  private List<HistoryData> getAllData(Cursor cursor) {
    List<HistoryData> historyDataList = new ArrayList<HistoryData>();
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          int idCol = cursor.getColumnIndex(_ID);
          int notificationDateCol = cursor.getColumnIndex(NOTIFICATION_DATE);
          int notificationTextCol = cursor.getColumnIndex(NOTIFICATION_TEXT);
          int notificationTimeCol = cursor.getColumnIndex(NOTIFICATION_TIME);
          do {
            HistoryData historyData = new HistoryData();
            historyData.setId(cursor.getLong(idCol));
            historyData.setNotificationDate(cursor.getString(notificationDateCol));
            historyData.setNotificationText(cursor.getString(notificationTextCol));
            historyData.setNotificationTime(cursor.getString(notificationTimeCol));

            historyDataList.add(historyData);
                      if (!cursor.moveToNext()) break;
          } while (cursor != null);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      cursor.close();
    }
    return historyDataList;
  }
  public void removeDataFromTable(long id) {

    try {
      // Since id is the primary key, this removes at most one row; for example, 7 gives "id='7'".
      database.delete(TABLE_NAME, _ID + "='" + id + "'", null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
