/*
 * Loads every recycled note that is not locked with a query that takes no arguments. It runs
 * NoteDetailsQueryLoader outside a transaction and writes the list to notes, the same LiveData the
 * category list fills.
 */
package app.note.vm

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.note.db.NoteDaoImpl
import app.note.db.NoteDetailsQueryLoader
import com.cytaria.memo.easy.vm.NoteViewModel

/** 查询回收站笔记 */
suspend fun NoteViewModel.queryRecycleNoteListContinuation() {
    val noteDao = noteRepository.database.noteDao() as NoteDaoImpl
    val sql = "SELECT * FROM note WHERE isRecycle = 1 AND isLock = 0"
    val roomSQLiteQuery = RoomSQLiteQuery.acquire(sql, 0)
    //查询回收站笔记列表
    notes.value = CoroutinesRoom.execute(
        noteDao.database, false,
        NoteDetailsQueryLoader(
            noteDao, roomSQLiteQuery
        )
    )
}
