/*
 * instance builds the database on first access and returns that same object afterwards. lazy is
 * synchronized by default, so simultaneous first callers still share one. Room.databaseBuilder
 * locates NoteDatabase_Impl by its name.
 */
package com.cytaria.memo.easy.repository.db

import androidx.room.Room
import androidx.room.RoomDatabase
import app.note.db.CategoryDao
import app.note.db.NoteDao
import com.cytaria.memo.easy.wyapp.WyMyApplication

/** The notes database: tables note and category (see NoteDatabase_Impl). */
abstract class NoteDatabase : RoomDatabase() {

    abstract fun noteDao(): NoteDao

    abstract fun categoryDao(): CategoryDao

    companion object {
        val instance: NoteDatabase by lazy {
            Room.databaseBuilder(WyMyApplication.CONTEXT, NoteDatabase::class.java, "note.db").build()
        }
    }
}
