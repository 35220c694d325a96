package app.note.vm

import app.note.db.NoteDaoImpl
import app.note.db.NoteDeleteCallable
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.vm.NoteViewModel

suspend fun NoteViewModel.deleteNoteContinuation(item: NoteDetailsBean) {
    val notesDao = noteRepository.getDatabase().noteDao() as NoteDaoImpl
    // The note is deleted first, then published through recycledNotes as the removed item.
    e.u.b.a(notesDao.__db, true, NoteDeleteCallable(notesDao, item))
    recycledNotes.value = item
}
