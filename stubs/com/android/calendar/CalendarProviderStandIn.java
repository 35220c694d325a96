// Stands in for the system calendar provider (authority com.android.calendar, a part of the host
// device): calendars, events and their reminders kept in an in-memory SQLite database. Tests and the
// start command register it: Robolectric.setupContentProvider(CalendarProviderStandIn.class,
// CalendarContract.AUTHORITY).
package com.android.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

public class CalendarProviderStandIn extends ContentProvider {
    private static final String[] TABLES = {"calendars", "events", "reminders"};
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        for (int i = 0; i < TABLES.length; i++) {
            matcher.addURI(CalendarContract.AUTHORITY, TABLES[i], i * 2);
            matcher.addURI(CalendarContract.AUTHORITY, TABLES[i] + "/#", i * 2 + 1);
        }
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Calendars.NAME + ", "
                + Calendars.ACCOUNT_NAME + ", " + Calendars.ACCOUNT_TYPE + ", " + Calendars.CALENDAR_DISPLAY_NAME + ", "
                + Calendars.VISIBLE + ", " + Calendars.CALENDAR_COLOR + ", " + Calendars.CALENDAR_ACCESS_LEVEL + ", "
                + Calendars.SYNC_EVENTS + ", " + Calendars.CALENDAR_TIME_ZONE + ", " + Calendars.OWNER_ACCOUNT + ")");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Events.CALENDAR_ID + ", "
                + Events.TITLE + ", " + Events.DESCRIPTION + ", " + Events.DTSTART + ", " + Events.DTEND + ", "
                + Events.HAS_ALARM + ", " + Events.EVENT_TIMEZONE + ")");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Reminders.EVENT_ID + ", "
                + Reminders.MINUTES + ", " + Reminders.METHOD + ")");
        return true;
    }

    /** The table a URI names, and the row id after it or -1. */
    private Object[] target(Uri uri) {
        int match = matcher.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return new Object[]{TABLES[match / 2], match % 2 == 1 ? ContentUris.parseId(uri) : -1L};
    }

    private static String withId(String selection, long id) {
        if (id < 0) {
            return selection;
        }
        String byId = "_id = " + id;
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Object[] t = target(uri);
        return db.query((String) t[0], projection, withId(selection, (Long) t[1]), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = (String) target(uri)[0];
        // Rows go in with no checks here, whereas the system calendar provider rejects an event
        // that lacks fields such as its start time or time zone.
        long id = db.insert(table, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Object[] t = target(uri);
        long id = (Long) t[1];
        if ("events".equals(t[0]) && id >= 0) {
            db.delete("reminders", Reminders.EVENT_ID + " = " + id, null);
        }
        return db.delete((String) t[0], withId(selection, id), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Object[] t = target(uri);
        return db.update((String) t[0], values, withId(selection, (Long) t[1]), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, while the system calendar provider gives MIME types for event
        // and reminder URIs.
        return null;
    }
}
