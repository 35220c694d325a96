package app.db

import com.cytaria.memo.easy.bean.NoteCategoryBean
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.repository.db.NoteDatabase

class NoteRepository() {
    /**
     * The database instance is fetched on first use, not at construction.
     */
    private val databaseLazy by lazy { NoteDatabase.instance }

    suspend fun getNoteList(categoryBean: NoteCategoryBean?): List<NoteDetailsBean> {
        // A null category means all notes rather than none.
        categoryBean?.let {
            // Unlocked notes outside the recycle bin in this category
            return database.noteDao().getNoteList(it.id)
        }
        // All unlocked notes outside the recycle bin
        return database.noteDao().getAllNotes()
    }


    val database: NoteDatabase
        get() = databaseLazy
}
