/*
 * Lists unlocked, non-recycled notes of one category, filtered by done state. It binds isDone as 1
 * or 0 and the category id, runs QueryBackLogNotesTask outside a transaction and replaces
 * backLogNotes with the result.
 */
package app.note.vm

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.note.db.NoteDaoImpl
import app.note.db.QueryBackLogNotesTask
import com.cytaria.memo.easy.vm.NoteViewModel

/* 查询提醒类笔记 */
suspend fun NoteViewModel.queryBackLogNoteListContinuation(isDone: Boolean, categoryId: Long) {
    //笔记dao
    val noteDao = noteRepository.database.noteDao() as NoteDaoImpl
    val b = if (isDone) 1 else 0
    val sq = "SELECT * FROM note WHERE isLock = 0 AND isRecycle = 0 AND isDone=? and categoryId = ?"
    // The 2 is the number of ? placeholders, and bind indexes start at 1.
    val roomSQLiteQuery = RoomSQLiteQuery.acquire(sq, 2)
    //1-笔记待办状态
    roomSQLiteQuery.bindLong(1, b.toLong())
    //2-笔记分类id
    roomSQLiteQuery.bindLong(2, categoryId)
    //查询非回收站、非私密分类的笔记列表
    backLogNotes.value = CoroutinesRoom.execute(
        noteDao.database,
        false,
        QueryBackLogNotesTask(noteDao, roomSQLiteQuery)
    )
}
