package app.note.db

import androidx.room.RoomDatabase

/**
 * Adds no members of its own to the RoomDatabase.Callback supertype.
 */
class NoteDatabase2 : RoomDatabase.Callback()
