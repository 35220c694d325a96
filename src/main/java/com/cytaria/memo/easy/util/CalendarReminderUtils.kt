/*
 * addCalendarEvent looks up the app's local calendar by account name and type, and creates it
 * through addCalendar when the lookup finds none. It then inserts the event and a reminder row
 * pointing at it. Calendar and event ids pass between steps as longs, with -1 meaning a step
 * failed. deleteCalendarEvent removes an event by the id that addCalendarEvent returned, so
 * callers must keep that id.
 */
package com.cytaria.memo.easy.util

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import java.util.TimeZone

/**
 * Note reminders as events of the system calendar (CalendarContract), in the app's own local
 * calendar account, made on first use.
 */
object CalendarReminderUtils {
    private const val ACCOUNT_NAME = "memo"
    /**
     * Length of each event: 10 × 60_000 = 600_000 ms after the start.
     */
    private const val EVENT_MINUTES = 10L

    private fun findCalendar(context: Context): Long {
        context.contentResolver.query(
            Calendars.CONTENT_URI, arrayOf(Calendars._ID),
            "${Calendars.ACCOUNT_NAME} = ? AND ${Calendars.ACCOUNT_TYPE} = ?",
            arrayOf(ACCOUNT_NAME, CalendarContract.ACCOUNT_TYPE_LOCAL), null
        )?.use { if (it.moveToFirst()) return it.getLong(0) }
        return -1
    }

    private fun addCalendar(context: Context): Long {
        val values = ContentValues().apply {
            put(Calendars.NAME, ACCOUNT_NAME)
            put(Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME)
            put(Calendars.VISIBLE, 1)
            put(Calendars.CALENDAR_COLOR, Color.BLUE)
            put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER)
            put(Calendars.SYNC_EVENTS, 1)
            put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
            put(Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
        }
        // A local account's calendar can only be made as its sync adapter.
        val uri = Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        // The new calendar's id is the last segment of the returned URI; a null URI from the
        // insert gives -1.
        return context.contentResolver.insert(uri, values)?.let { ContentUris.parseId(it) } ?: -1
    }

    /**
     * Adds an event at reminderTime (ms) that alerts at its start. Returns the event id, or -1 when
     * the calendar can't be reached (no permission, no provider).
     */
    fun addCalendarEvent(context: Context, title: String, description: String, reminderTime: Long): Long {
        return try {
            var calendarId = findCalendar(context)
            if (calendarId < 0) calendarId = addCalendar(context)
            // Still negative after addCalendar means no calendar could be found or made, so no
            // event is written.
            if (calendarId < 0) return -1
            val event = ContentValues().apply {
                put(Events.CALENDAR_ID, calendarId)
                put(Events.TITLE, title)
                put(Events.DESCRIPTION, description)
                put(Events.DTSTART, reminderTime)
                // For example, reminderTime 1_000_000 gives DTEND 1_600_000.
                put(Events.DTEND, reminderTime + EVENT_MINUTES * 60_000)
                put(Events.HAS_ALARM, 1)
                put(Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            }
            val eventUri = context.contentResolver.insert(Events.CONTENT_URI, event) ?: return -1
            val eventId = ContentUris.parseId(eventUri)
            val reminder = ContentValues().apply {
                put(Reminders.EVENT_ID, eventId)
                // 0 minutes before DTSTART, so the alert fires at the event's start; METHOD_ALERT
                // shows it as an alert on the device.
                put(Reminders.MINUTES, 0)
                put(Reminders.METHOD, Reminders.METHOD_ALERT)
            }
            context.contentResolver.insert(Reminders.CONTENT_URI, reminder)
            eventId
        } catch (e: Exception) {
            -1
        }
    }

    fun deleteCalendarEvent(context: Context, eventId: Long) {
        try {
            // Any exception here is swallowed, so the caller learns nothing of whether the event
            // was deleted.
            context.contentResolver.delete(ContentUris.withAppendedId(Events.CONTENT_URI, eventId), null, null)
        } catch (e: Exception) {
        }
    }
}
