package app.note.db

import androidx.room.RoomDatabase

/**
 * Adds no members of its own to the RoomDatabase.a supertype.
 */
class NoteDatabase2 : RoomDatabase.a()
