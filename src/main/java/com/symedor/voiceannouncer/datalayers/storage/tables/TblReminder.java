/*
 * Stores reminders in the "Reminders" SQLite table and converts between its rows and ReminderData
 * objects. The constructor opens a writable database from DBHelper, and every later call uses that
 * connection, while the static createTable supplies the schema text. Each read method runs a query
 * and hands the cursor to a private reader, which copies rows into new ReminderData objects and
 * closes the cursor. Writes catch and print every exception, so callers get no signal that an
 * insert, update or delete failed.
 */
package com.symedor.voiceannouncer.datalayers.storage.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symedor.voiceannouncer.datalayers.model.ReminderData;
import com.symedor.voiceannouncer.datalayers.storage.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class TblReminder {

    public static final String TABLE_NAME = "Reminders";
    private SQLiteDatabase database;

    private static String REMINDER_NAME = "reminderName";
    private static String REMINDER_TIME = "reminderTime";
    private static String REMINDER_AM_PM = "am_pm";
    private static String REMINDER_DATE = "reminderDate";
    /**
     * The id column is declared INTEGER PRIMARY KEY, so in SQLite it aliases the rowid and is
     * assigned automatically when an insert leaves it out.
     */
    private static String _ID = "id";

    /**
     * Opens the database once per instance, and all other methods reuse that handle.
     */
    public TblReminder(Context context) {
        DBHelper openHelper = DBHelper.getInstance(context);
        database = openHelper.getWritableDatabase();
    }

    public static String createTable() {

        // Only the id is numeric, and time, am/pm and date are all stored as text; IF NOT EXISTS
        // lets this statement run again on an existing database without error.
        return "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (" +
                "  `"+_ID+"` INTEGER PRIMARY KEY ,"+
                "  `"+REMINDER_NAME+"` VARCHAR,"+
                "  `"+REMINDER_TIME+"` VARCHAR,"+
                "  `"+REMINDER_AM_PM+"` VARCHAR,"+
                "  `"+REMINDER_DATE+"` VARCHAR"+
                "  ) ";
    }

    /**
     * No id is put, so SQLite gives each insert the next rowid and a new row is always added. The
     * new row id returned by insertWithOnConflict is not kept, so callers that need it must read
     * it back.
     */
    public void insertData(ReminderData reminderData) {
        ContentValues cv = new ContentValues();
        try {
            cv.put(REMINDER_NAME, reminderData.getReminderName());
            cv.put(REMINDER_TIME, reminderData.getReminderTime());
            cv.put(REMINDER_AM_PM, reminderData.getAm_pm());
            cv.put(REMINDER_DATE, reminderData.getReminderDate());


            database.insertWithOnConflict(TABLE_NAME,null,cv, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ReminderData getDataFromId(int id) {
        // The id is compared as the text '5' for id 5; the INTEGER affinity of the column turns it
        // back into a number before comparing.
        String selectQuery = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + _ID + "='" + id + "'";
        Cursor cursor = database.rawQuery(selectQuery, null);
        return getSingleDataFromDB(cursor);
    }

    /**
     * Reads only the first row. If no row matches, the object comes back with no fields set rather
     * than null. A missing column gives index -1, and the read then throws; the exception is
     * caught and the partly filled object is returned. The cursor is closed after the try block,
     * so it closes even when reading fails.
     */
    private ReminderData getSingleDataFromDB(Cursor res) {
        ReminderData reminderData = new ReminderData();

        if (res != null) {
            try {
                if (res.moveToFirst()) {
                    int idCol = res.getColumnIndex(_ID);
                    int reminderNameCol = res.getColumnIndex(REMINDER_NAME);
                    int reminderTimeCol = res.getColumnIndex(REMINDER_TIME);
                    int reminderDateCol = res.getColumnIndex(REMINDER_DATE);
                    int amPmCol = res.getColumnIndex(REMINDER_AM_PM);

                    reminderData.setId(res.getLong(idCol));
                    reminderData.setReminderName(res.getString(reminderNameCol));
                    reminderData.setReminderTime(res.getString(reminderTimeCol));
                    reminderData.setReminderDate(res.getString(reminderDateCol));
                    reminderData.setAm_pm(res.getString(amPmCol));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            res.close();
        }
        return reminderData;
    }

    public List<ReminderData> getAllDataFromReminders() {
        // There is no ORDER BY, so rows come back in whatever order SQLite scans them.
        String selectQuery = "SELECT * FROM "+TABLE_NAME;
        Cursor cursor = database.rawQuery(selectQuery, null);
        return getAllData(cursor);
    }

    /**
     * The column indexes are looked up once before the loop. An empty table makes moveToFirst
     * return false and yields an empty list, and an exception part way through keeps the rows
     * already added.
     */
    private List<ReminderData> getAllData(Cursor res) {
        List<ReminderData> reminderDataList = new ArrayList<>();

        if (res != null) {
            try {
                if (res.moveToFirst()) {
                    int idCol = res.getColumnIndex(_ID);
                    int reminderNameCol = res.getColumnIndex(REMINDER_NAME);
                    int reminderTimeCol = res.getColumnIndex(REMINDER_TIME);
                    int reminderDateCol = res.getColumnIndex(REMINDER_DATE);
                    int amPmCol = res.getColumnIndex(REMINDER_AM_PM);
                    while (!res.isAfterLast()) {
                        ReminderData reminderData = new ReminderData();
                        reminderData.setId(res.getLong(idCol));
                        reminderData.setReminderName(res.getString(reminderNameCol));
                        reminderData.setReminderTime(res.getString(reminderTimeCol));
                        reminderData.setReminderDate(res.getString(reminderDateCol));
                        reminderData.setAm_pm(res.getString(amPmCol));

                        reminderDataList.add(reminderData);
                        res.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            res.close();
        }
        return reminderDataList;
    }

    /**
     * Matches the row by id through a bound argument and overwrites all four text columns, null
     * values included. If no row has that id, nothing changes and nothing reports it.
     */
    public void updateData(ReminderData reminderData) {
        try {
            String[] whereArgs = new String[] {String.valueOf(reminderData.getId())};

            ContentValues values = new ContentValues();
            values.put(REMINDER_NAME,reminderData.getReminderName());
            values.put(REMINDER_TIME,reminderData.getReminderTime());
            values.put(REMINDER_AM_PM,reminderData.getAm_pm());
            values.put(REMINDER_DATE,reminderData.getReminderDate());

            String where = _ID + "=?";

            database.update(TABLE_NAME, values, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeDataFromTable(long id) {
        try {
            database.delete(TABLE_NAME, _ID + "='" + id + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
