package app.note.db

import com.cytaria.memo.easy.bean.NoteDetailsBean

/**
 * The list queries NoteRepository calls; the other query code casts to NoteDaoImpl instead.
 */
interface NoteDao {
    // Unlocked notes outside the recycle bin in one category
    suspend fun getNoteList(categoryId: Long): List<NoteDetailsBean>

    // All unlocked notes outside the recycle bin
    suspend fun getAllNotes(): List<NoteDetailsBean>
}
