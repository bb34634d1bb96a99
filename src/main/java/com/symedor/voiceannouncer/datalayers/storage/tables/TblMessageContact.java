/*
 * Holds its own list of contacts with the same columns as TblCallContact (name, number, image URI
 * and integer selection flag), but in a separate table, so the two lists never share rows. The
 * constructor takes the writable database from DBHelper, and createTable only returns the DDL.
 * insertData leaves the flag unset; updateData(int, int) writes it, and getDataFromSelected and
 * checkIsDataIsSelected read it. Reads go through rawQuery and two private cursor mappers that
 * close the cursor and print errors, returning what was mapped before a failure.
 */
package com.symedor.voiceannouncer.datalayers.storage.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symedor.voiceannouncer.datalayers.model.ContactData;
import com.symedor.voiceannouncer.datalayers.storage.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class TblMessageContact {

    public static final String TABLE_NAME = "MessageContact";

    /**
     * These names go into the DDL and every query. A table that already exists keeps its old
     * columns under IF NOT EXISTS.
     */
    private static String CONTACT_NAME = "name";
    private static String CONTACT_NUMBER = "number";
    private static String CONTACT_URI = "imageUri";
    private static String CONTACT_ISSELECTED = "isSelected";
    private static String _ID = "id";

    /**
     * One handle, taken in the constructor, is used by every method and is not closed here.
     */
    private SQLiteDatabase database;

    public TblMessageContact(Context context) {
        DBHelper helper = DBHelper.getInstance(context);
        this.database = helper.getWritableDatabase();
    }

    public static String createTable() {


        // INTEGER PRIMARY KEY makes id the rowid alias, so SQLite fills it when an insert leaves
        // it out.
        return "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + " ("
                + "  `" + _ID + "` INTEGER PRIMARY KEY "
                + ", " + " `" + CONTACT_NAME + "` VARCHAR" +
                ", " + " `" + CONTACT_NUMBER + "` VARCHAR" +
                ", " + " `" + CONTACT_ISSELECTED + "` INTEGER" +
                ", " + " `" + CONTACT_URI + "` VARCHAR " +
                " ) ";
    }

    public void insertData(ContactData data) {

        // Only name, number and URI are put. The flag stays NULL, and since NULL = '1' is not
        // true, the row counts as unselected until updateData(int, int) sets it to 1.
        ContentValues values = new ContentValues();
        try {
            values.put(CONTACT_NAME, data.getName());
            values.put(CONTACT_NUMBER, data.getNumber());
            values.put(CONTACT_URI, data.getImageUri());

            // Each call adds a new row, because id is omitted and nothing else is unique, so a
            // repeated number gives a duplicate. The returned id, or -1 on failure, is dropped.
            database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Indexes are found once before the loop. The while test is always true, so the moveToNext
     * break ends it. If an error occurs, the contacts mapped so far are returned, and the cursor
     * is closed after the try block either way.
     */
    private List<ContactData> getAllData(Cursor cursor) {
        List<ContactData> dataLists = new ArrayList<ContactData>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int idCol = cursor.getColumnIndex(_ID);
                    int nameCol = cursor.getColumnIndex(CONTACT_NAME);
                    int numberCol = cursor.getColumnIndex(CONTACT_NUMBER);
                    int contactUriCol = cursor.getColumnIndex(CONTACT_URI);
                    int contactIsSelectedCol = cursor.getColumnIndex(CONTACT_ISSELECTED);

                    do {
                        ContactData contactData = new ContactData();
                        contactData.setId(cursor.getInt(idCol));
                        contactData.setName(cursor.getString(nameCol));
                        contactData.setNumber(cursor.getString(numberCol));
                        contactData.setImageUri(cursor.getString(contactUriCol));
                        contactData.setIsSelected(cursor.getInt(contactIsSelectedCol));
                        dataLists.add(contactData);

                        if (!cursor.moveToNext()) {
                            break;
                        }
                    } while (cursor != null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.close();
        }

        return dataLists;
    }

    public List<ContactData> getAllDataFromDetails() {
        // With no ORDER BY, the row order is whatever SQLite yields.
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        return getAllData(cursor);
    }

    public ContactData getDataFromId(long id) {
        // A long id becomes a quoted literal such as '5', which matches the integer key through
        // affinity.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + _ID + "='" + id + "'";
        final Cursor cursor = database.rawQuery(selectQuery, null);
        return getSingleDataFromDB(cursor);
    }


    /**
     * Only the first row is read, and the flag is skipped, so that field keeps its constructor
     * value. No row means a fresh ContactData with only its defaults.
     */
    private ContactData getSingleDataFromDB(Cursor cursor) {
        ContactData contactData = new ContactData();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {

                    {
                        int idCol = cursor.getColumnIndex(_ID);
                        int nameCol = cursor.getColumnIndex(CONTACT_NAME);
                        int numberCol = cursor.getColumnIndex(CONTACT_NUMBER);

                        contactData.setImageUri(cursor.getString(cursor.getColumnIndex(CONTACT_URI)));
                        contactData.setId(cursor.getInt(idCol));
                        contactData.setName(cursor.getString(nameCol));
                        contactData.setNumber(cursor.getString(numberCol));


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.close();
        }
        return contactData;
    }

    /**
     * Removes every row holding this number. A null number becomes the text "null" through
     * String.valueOf.
     */
    public void removeDataFromTable(String number) {

        try {
            database.delete(TABLE_NAME, CONTACT_NUMBER + "=?", new String[]{String.valueOf(number)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Name and URI are rewritten, while number and flag stay. An id with no row changes nothing
     * and raises no error.
     */
    public void updateData(String id, String name, String uri) {
        try {
            String strFilter = _ID + "=?";
            String[] whereArgs = {String.valueOf(id)};

            ContentValues args = new ContentValues();
            args.put(CONTACT_NAME, name);
            args.put(CONTACT_URI, uri);
            database.update(TABLE_NAME, args, strFilter, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the only writer of the flag, and the selected-row query and check both compare it
     * with 1.
     */
    public void updateData(int id, int isSelected) {
        try {
            String strFilter = _ID + "=?";
            String[] whereArgs = {String.valueOf(id)};

            ContentValues args = new ContentValues();
            args.put(CONTACT_ISSELECTED, isSelected);
            database.update(TABLE_NAME, args, strFilter, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<ContactData> getDataFromSelected() {
        // Rows with flag 0 or NULL are excluded, and the text '1' equals stored 1 under INTEGER
        // affinity.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + CONTACT_ISSELECTED + " = '" + 1 + "'";

        Cursor cursor = database.rawQuery(selectQuery, null);
        return getAllData(cursor);
    }

    /**
     * Any count above zero gives true, so duplicates still yield just true. The cursor is closed
     * first.
     */
    public boolean CheckIsDataAlreadyInDBorNot(String number) {
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + CONTACT_NUMBER + "=?";

        Cursor cur = database.rawQuery(selectQuery, new String[]{String.valueOf(number)});
        int count = cur.getCount();
        cur.close();

        if (count > 0) {

            return true;

        } else {

            return false;

        }
    }

    /**
     * This needs both this number and a flag of 1, so a number that is stored but unselected gives
     * false.
     */
    public boolean checkIsDataIsSelected(String number) {
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + CONTACT_NUMBER + "=? AND isSelected = '1'";

        Cursor cur = database.rawQuery(selectQuery, new String[]{String.valueOf(number)});
        int count = cur.getCount();
        cur.close();

        if (count > 0) {

            return true;

        } else {

            return false;

        }
    }
}
