/*
 * Reference-counts one writable SQLiteDatabase built from the helper given to initialize.
 * initialize must run first, or getInstance returns null. openDatabase opens the database for the
 * first user and returns the same object to later ones, and closeDatabase closes it when the count
 * falls back to zero. The instance methods are synchronized, so counting and opening or closing
 * happen as one step.
 */
package com.fenvato.smarthome.storage.hw.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shares one writable database among the DAOs. Each openDatabase must be paired with a
 * closeDatabase; the database is closed when the last user closes it.
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private static SQLiteOpenHelper databaseHelper;

    private final AtomicInteger openCounter = new AtomicInteger();
    private SQLiteDatabase database;

    public static synchronized void initialize(DbHelper helper) {
        // Later calls are ignored, so the first helper passed in stays in use.
        if (instance == null) {
            instance = new DatabaseManager();
            databaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Three opens followed by two closes leave the count at 1 with the database open; the
        // third close closes it.
        if (openCounter.incrementAndGet() == 1) {
            database = databaseHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCounter.decrementAndGet() == 0) {
            database.close();
        }
    }
}
