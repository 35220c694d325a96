/*
 * Supplies Room with what it asks of a database class: an open helper for the configured file, an
 * invalidation tracker over the note and category tables, table clearing, and the two DAOs, built
 * lazily with double-checked locking. onOpen stores the open database and starts change tracking.
 */
package com.cytaria.memo.easy.repository.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

import app.note.db.CategoryDao;
import app.note.db.CategoryDaoImpl;
import app.note.db.NoteDaoImpl;
import app.note.db.NoteDao;
import app.note.db.NoteDatabaseCallback;

/**
 * Room's implementation of NoteDatabase, written by hand: the tables are created and checked by
 * NoteDatabaseCallback, and each DAO is made once.
 */
public final class NoteDatabase_Impl extends NoteDatabase {
    /**
     * volatile so that a thread which skips the lock in noteDao() still sees a fully built
     * NoteDaoImpl.
     */
    private volatile NoteDaoImpl noteDao;

    private volatile CategoryDaoImpl categoryDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new NoteDatabaseCallback(this, 1), "7bd71667934ca00eff504f498c77532b", "7bd71667934ca00eff504f498c77532b");
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean there are no shadow tables and no views; only note and category
        // are watched for changes.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "note", "category");
    }

    // Called by NoteDatabaseCallback when the database file is open.
    public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Foreign key checks wait until commit, so the two tables can be emptied in either
            // order.
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            db.execSQL("DELETE FROM `note`");
            db.execSQL("DELETE FROM `category`");
            super.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, endTransaction rolls back, so a failed DELETE
            // leaves both tables as they were.
            super.endTransaction();
        }
    }

    @Override
    public NoteDao noteDao() {
        // The first check skips the lock once the DAO exists; the second, under the lock, stops
        // two threads from both creating one.
        if (noteDao == null) {
            synchronized (this) {
                if (noteDao == null) {
                    noteDao = new NoteDaoImpl(this);
                }
            }
        }
        return noteDao;
    }

    @Override
    public CategoryDao categoryDao() {
        if (categoryDao == null) {
            synchronized (this) {
                if (categoryDao == null) {
                    categoryDao = new CategoryDaoImpl(this);
                }
            }
        }
        return categoryDao;
    }
}
