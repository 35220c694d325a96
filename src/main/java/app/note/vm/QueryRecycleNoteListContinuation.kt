package app.note.vm

import app.note.db.NoteDaoImpl
import app.note.db.NoteDetailsQueryLoader
import com.cytaria.memo.easy.vm.NoteViewModel

/** 查询回收站笔记 */
suspend fun NoteViewModel.queryRecycleNoteListContinuation() {
    val noteDao = noteRepository.getDatabase().noteDao() as NoteDaoImpl
    val sql = "SELECT * FROM note WHERE isRecycle = 1 AND isLock = 0"
    // No placeholders, so the argument count is 0; locked notes stay out of this list.
    val roomSQLiteQuery = e.u.k_2.d(sql, 0)
    //查询回收站笔记列表
    notes.value = e.u.b.a(
        noteDao.__db, false,
        NoteDetailsQueryLoader(
            noteDao, roomSQLiteQuery
        )
    )
}
