/*
 * Runs NoteDeleteCallable for one note inside a Room transaction, then posts that note to
 * recycledNotes. The cast throws if noteDao() is not a NoteDaoImpl.
 */
package app.note.vm

import androidx.room.CoroutinesRoom
import app.note.db.NoteDaoImpl
import app.note.db.NoteDeleteCallable
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.vm.NoteViewModel

suspend fun NoteViewModel.deleteNoteContinuation(item: NoteDetailsBean) {
    val notesDao = noteRepository.database.noteDao() as NoteDaoImpl
    CoroutinesRoom.execute(notesDao.database, true, NoteDeleteCallable(notesDao, item))
    recycledNotes.value = item
}
