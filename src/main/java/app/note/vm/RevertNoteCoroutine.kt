package app.note.vm

import androidx.room.CoroutinesRoom
import app.note.db.NoteDaoImpl
import app.note.db.NoteUpdateCallable
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.vm.NoteViewModel

/**
 * Coroutine body that restores a note from the recycle bin and publishes the restored item.
 */
class RevertNoteCoroutine(
    private val viewModel: NoteViewModel,
    private val item: NoteDetailsBean,
) {
    /**
     * The recycle flag is cleared before the update so the stored row leaves the recycle bin.
     */
    suspend fun run() {
        val repository = viewModel.noteRepository
        item.isRecycle = false
        val noteDao = repository.database.noteDao() as NoteDaoImpl
        CoroutinesRoom.execute(noteDao.database, true, NoteUpdateCallable(noteDao, item))
        // Published only after the transactional write has returned.
        viewModel.recycledNotes.value = item
    }
}
