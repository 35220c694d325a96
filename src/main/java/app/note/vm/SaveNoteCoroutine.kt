package app.note.vm

import androidx.room.CoroutinesRoom
import app.note.db.NoteDaoImpl
import app.note.db.NoteInsertCallable
import app.note.db.NoteUpdateCallable
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.vm.NoteViewModel

/**
 * Coroutine body that saves a note: new notes (id 0) are inserted, existing ones updated.
 * Reports success through the view model afterwards.
 */
class SaveNoteCoroutine(
    private val viewModel: NoteViewModel,
    private val noteDetailsBean: NoteDetailsBean
) {
    suspend fun run() {
        val repository = viewModel.noteRepository
        // An id of 0 marks a note that has never been stored.
        if (noteDetailsBean.id == 0L) {
            val noteDao = repository.database.noteDao() as NoteDaoImpl
            CoroutinesRoom.execute(noteDao.database, true, NoteInsertCallable(noteDao, noteDetailsBean))
        } else {
            val noteDao = repository.database.noteDao() as NoteDaoImpl
            CoroutinesRoom.execute(noteDao.database, true, NoteUpdateCallable(noteDao, noteDetailsBean))
        }
        // Set only after the write returns; a failing write throws and skips this. LiveData's
        // value setter must run on the main thread.
        viewModel.operationResult.value = true
    }
}
