/*
 * Loads unlocked, non-recycled notes for the timeline. It binds the same time to all three
 * placeholders and runs QueryDayNotesTask outside a transaction into dayNotes.
 */
package app.note.vm

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.note.db.NoteDaoImpl
import app.note.db.QueryDayNotesTask
import com.cytaria.memo.easy.vm.NoteViewModel

/** 查询时间轴笔记 */
suspend fun NoteViewModel.queryCalenderContinuation(time: Long) {
    val notesDao = noteRepository.database.noteDao() as NoteDaoImpl
    // With integer values, dividing by 86400000 counts whole UTC days. A row must fall in the day
    // after time's day and within a day of time: for time at day 10 plus 1 h, that means day 11 up
    // to 01:00.
    val sq = "SELECT * FROM note " +
            "WHERE isLock = 0 AND isRecycle = 0 AND " +
            "(createTime-?<86400000)" +
            "AND( createTime-?>-86400000  ) AND (createTime/86400000)=(?/86400000+1) "
    val roomSQLiteQuery = RoomSQLiteQuery.acquire(sq, 3)
    roomSQLiteQuery.bindLong(1, time)
    roomSQLiteQuery.bindLong(2, time)
    roomSQLiteQuery.bindLong(3, time)
    //查询非回收站、非私密分类的笔记列表
    dayNotes.value = CoroutinesRoom.execute(
        notesDao.database,
        false,
        QueryDayNotesTask(notesDao, roomSQLiteQuery)
    )
}
