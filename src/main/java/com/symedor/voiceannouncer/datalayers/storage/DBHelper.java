package com.symedor.voiceannouncer.datalayers.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.symedor.voiceannouncer.datalayers.storage.tables.TblCallContact;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblHistory;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblInstalledApplications;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblMessageContact;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblReminder;

/**
 * Single open helper for the app database. Every table class takes its writable database from
 * this shared instance, so they all use one connection.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "voice_announcer.db";
    private static final int DATABASE_VERSION = 1;

    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Built from the application context, so the singleton holds no activity or service.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Creates the five tables. Each statement is CREATE TABLE IF NOT EXISTS.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TblCallContact.createTable());
        db.execSQL(TblMessageContact.createTable());
        db.execSQL(TblInstalledApplications.createTable());
        db.execSQL(TblHistory.createTable());
        db.execSQL(TblReminder.createTable());
    }

    /**
     * Version 1 is the only schema, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
