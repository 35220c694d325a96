/*
 * Exposes note and category data to the UI through LiveData fields, and runs each database
 * operation in viewModelScope, so that work stops when the view model is cleared. The write
 * methods flip or set a flag on the passed note in place. They write it back through the note DAO
 * with Room's coroutine executor inside a transaction, then post that same instance to a
 * single-note LiveData. The query methods build a raw SQL query, bind its arguments, run it
 * without a transaction and post the resulting list. The remaining methods only launch helper
 * routines that receive either this view model or the call's arguments.
 */
package com.cytaria.memo.easy.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.cytaria.memo.easy.bean.NoteCategoryBean
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.vm.base.BaseViewModel
import app.db.NoteRepository
import app.note.db.CategoryDaoImpl
import app.note.db.NoteDaoImpl
import app.note.db.NoteUpdateCallable
import app.note.db.QueryCategoriesTask
import app.note.db.QueryNotesTask
import app.note.vm.RevertNoteCoroutine
import app.note.vm.SaveNoteCoroutine
import app.note.vm.UpdateCategorySortCoroutine
import app.note.vm.addCategoryContinuation
import app.note.vm.deleteCategoryContinuation
import app.note.vm.deleteNoteContinuation
import app.note.vm.queryBackLogNoteListContinuation
import app.note.vm.queryCalenderContinuation
import app.note.vm.queryNoteListContinuation
import app.note.vm.queryRecycleNoteListContinuation
import kotlinx.coroutines.launch

/**
 * The repository's database must return NoteDaoImpl and CategoryDaoImpl from noteDao() and
 * categoryDao(). Any other implementation fails with ClassCastException when the first operation
 * runs.
 */
class NoteViewModel(val noteRepository: NoteRepository) : BaseViewModel() {
    val notes = MutableLiveData<List<NoteDetailsBean>>()
    val categories = MutableLiveData<List<NoteCategoryBean>>()
    val operationResult = MutableLiveData<Boolean>()

    /**
     * These fields hold the last note changed by a write method, not a list, and observers receive
     * the very object the caller passed in.
     */
    val doneNotes = MutableLiveData<NoteDetailsBean>()
    val lockedNotes = MutableLiveData<NoteDetailsBean>()
    val recycledNotes = MutableLiveData<NoteDetailsBean>()
    val starredNotes = MutableLiveData<List<NoteDetailsBean>>()
    val searchResults = MutableLiveData<List<NoteDetailsBean>>()
    val lockNoteList = MutableLiveData<List<NoteDetailsBean>>()
    val dayNotes = MutableLiveData<List<NoteDetailsBean>>()
    val monthNotes = MutableLiveData<List<NoteDetailsBean>>()
    val backLogNotes = MutableLiveData<List<NoteDetailsBean>>()

    val category = MutableLiveData<NoteCategoryBean>()
    val defaultCategory = MutableLiveData<NoteCategoryBean>()

    //切换完成状态
    fun doneNote(item: NoteDetailsBean){
        viewModelScope.launch {
            // The flag is flipped before the write and stays flipped on the caller's object even
            // if the update throws, because nothing restores it.
            item.isDone = !item.isDone
            val noteDao = noteRepository.database.noteDao() as NoteDaoImpl
            // The true argument asks Room to run the callable in a transaction. execute suspends
            // until the update finishes, so the LiveData is set only after the write.
            CoroutinesRoom.execute(noteDao.database, true, NoteUpdateCallable(noteDao, item))
            // Setting value directly is allowed because viewModelScope launches on the main
            // dispatcher.
            doneNotes.value = item
        }
    }

    //切换加锁状态
    fun lockNote(item: NoteDetailsBean){
        viewModelScope.launch {
            item.isLock = !item.isLock
            val noteDao = noteRepository.database.noteDao() as NoteDaoImpl
            CoroutinesRoom.execute(noteDao.database, true, NoteUpdateCallable(noteDao, item))
            lockedNotes.value = item
        }
    }

    //查询加锁笔记
    fun queryAllLock(){
        viewModelScope.launch {
            val noteDao = noteRepository.database.noteDao() as NoteDaoImpl
            // The second argument is the number of bound parameters, and this query has none.
            val query = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE isLock = 1 AND isRecycle = 0", 0)
            val list = CoroutinesRoom.execute(noteDao.database, false, QueryNotesTask(noteDao, query))
            lockNoteList.value = list
        }
    }

    //查询分类列表
    fun queryCategoryList() {
        viewModelScope.launch {
            val categoryDao = noteRepository.database.categoryDao() as CategoryDaoImpl
            // Rows come back in ascending sortValue order, with no bound arguments.
            val query = RoomSQLiteQuery.acquire("SELECT * FROM category ORDER BY sortValue", 0)
            val list = CoroutinesRoom.execute(categoryDao.__db, false, QueryCategoriesTask(categoryDao, query))
            categories.value = list
        }
    }

    //查询标星笔记
    fun queryCollectNoteList() {
        viewModelScope.launch {
            val noteDao = noteRepository.database.noteDao() as NoteDaoImpl
            // Locked and recycled notes are excluded even when starred, so a starred note drops
            // out of this list once it is locked or recycled.
            val query = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE isStar = 1  AND isLock = 0 AND isRecycle = 0 ", 0)
            val list = CoroutinesRoom.execute(noteDao.database, false, QueryNotesTask(noteDao, query))
            starredNotes.value = list
        }

    }

    //查询月首日和末日之间的笔记内容
    fun queryMonthCalender(month1: Long, month2: Long) {
        viewModelScope.launch {
            val noteDao = noteRepository.database.noteDao() as NoteDaoImpl
            val query = RoomSQLiteQuery.acquire(
                "SELECT * FROM note WHERE isLock = 0 AND isRecycle = 0 AND createTime>=? AND createTime<=?",
                2
            )
            // Bind indices are 1-based and both bounds are inclusive. For example, month1 = 1000
            // and month2 = 2000 match createTime values 1000 through 2000.
            query.bindLong(1, month1)
            query.bindLong(2, month2)
            val list = CoroutinesRoom.execute(noteDao.database, false, QueryNotesTask(noteDao, query))
            monthNotes.value = list
        }

    }

    //查询搜索列表
    fun querySearchKeyNoteList(key: String) {
        viewModelScope.launch {
            val noteDao = noteRepository.database.noteDao() as NoteDaoImpl
            // Wrapping the key in % makes it a substring match, so "milk" becomes "%milk%". A % or
            // _ typed by the user also acts as a LIKE wildcard, since neither is escaped.
            val pattern = "%$key%"
            val query = RoomSQLiteQuery.acquire(
                "SELECT * FROM note WHERE isRecycle = 0  AND isLock = 0 AND (contentText LIKE ? OR title LIKE ? OR tagName LIKE ?) ",
                3
            )
            // 内容、标题和标签使用同一个匹配串
            query.bindString(1, pattern)
            query.bindString(2, pattern)
            query.bindString(3, pattern)
            val list = CoroutinesRoom.execute(noteDao.database, false, QueryNotesTask(noteDao, query))
            searchResults.value = list
        }

    }

    //移入回收站
    fun recycleNote(item: NoteDetailsBean) {
        viewModelScope.launch {
            // Unlike the toggles, this always sets true, so calling it twice still leaves the note
            // recycled.
            item.isRecycle = true
            val noteDao = noteRepository.database.noteDao() as NoteDaoImpl
            CoroutinesRoom.execute(noteDao.database, true, NoteUpdateCallable(noteDao, item))
            recycledNotes.value = item
        }

    }

    //切换标星状态
    fun starNote(item: NoteDetailsBean) {
        viewModelScope.launch {
            item.isStar = !item.isStar
            val noteDao = noteRepository.database.noteDao() as NoteDaoImpl
            CoroutinesRoom.execute(noteDao.database, true, NoteUpdateCallable(noteDao, item))
            // The star change is published on doneNotes, so observers of that field also receive
            // star toggles.
            doneNotes.value = item
        }

    }

    //查询笔记列表，不传分类时查询全部
    fun queryNoteList(category: NoteCategoryBean? = null) {
        // Each delegating method launches its own coroutine, so two quick calls can interleave at
        // their suspension points and post their results in either order.
        viewModelScope.launch { queryNoteListContinuation(category) }
    }

    //查询待办笔记
    fun queryBackLogNoteList(isDone: Boolean, categoryId: Long) {
        viewModelScope.launch { queryBackLogNoteListContinuation(isDone, categoryId) }
    }

    //查询某天的笔记
    fun queryCalender(time: Long) {
        viewModelScope.launch { queryCalenderContinuation(time) }
    }

    //查询回收站笔记
    fun queryRecycleNoteList() {
        viewModelScope.launch { queryRecycleNoteListContinuation() }
    }

    //从回收站恢复
    fun revertNote(item: NoteDetailsBean) {
        // This helper receives the view model itself rather than being called as an extension. It
        // can therefore reach this instance's public repository and LiveData fields.
        viewModelScope.launch { RevertNoteCoroutine(this@NoteViewModel, item).run() }
    }

    //彻底删除
    fun deleteNote(item: NoteDetailsBean) {
        viewModelScope.launch { deleteNoteContinuation(item) }
    }

    //保存笔记
    fun saveNote(item: NoteDetailsBean) {
        viewModelScope.launch { SaveNoteCoroutine(this@NoteViewModel, item).run() }
    }

    //新增分类
    fun addCategory(item: NoteCategoryBean) {
        viewModelScope.launch { addCategoryContinuation(item) }
    }

    //删除分类
    fun deleteCategory(item: NoteCategoryBean) {
        viewModelScope.launch { deleteCategoryContinuation(item) }
    }

    //保存分类排序
    fun updateCategorySort(fromItem: NoteCategoryBean, toItem: NoteCategoryBean) {
        viewModelScope.launch { UpdateCategorySortCoroutine(this@NoteViewModel, fromItem, toItem).run() }
    }
}
