/*
 * Each test clears the note table and the user-added categories (type 4), builds a NoteViewModel
 * on a NoteRepository, then calls view-model methods and reads the LiveData they set. The after
 * helper turns these asynchronous calls into plain values: it clears the LiveData, runs the call
 * and polls until a new value lands. Built-in categories are left in place, so tests can rely on
 * ids such as 2 and 3 and names such as 工作 and 待办.
 */
package com.cytaria.memo.easy.vm

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.db.NoteRepository
import com.cytaria.memo.easy.bean.NoteCategoryBean
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.repository.db.NoteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The notes database as the screens drive it through NoteViewModel, on the real Room database. */
@RunWith(RobolectricTestRunner::class)
class NoteViewModelTest {
    private lateinit var vm: NoteViewModel

    @Before
    fun setUp() {
        // Raw SQL bypasses the view model, so each test starts from known rows. Built-in
        // categories have other types and survive the delete.
        NoteDatabase.instance.openHelper.writableDatabase.run {
            execSQL("DELETE FROM note")
            execSQL("DELETE FROM category WHERE type = 4")
        }
        vm = NoteViewModel(NoteRepository())
    }

    @After
    fun tearDown() = stopKoin()

    /** Runs [call] and waits (idling the main looper) until it has set [live]. */
    private fun <T> MutableLiveData<T>.after(call: () -> Unit): T {
        // Cleared first, so a value left over from an earlier call cannot pass as this call's
        // result.
        value = null
        call()
        // Up to 250 rounds of idling plus a 20 ms sleep, about 5 s, give background database work
        // time to post its value. Without a new value the helper fails with "no result".
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            value?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no result")
    }

    /**
     * Saves through the view model, then looks the note up by title in the full list to get the
     * stored row with its id. Titles must be unique within a test, or single throws.
     */
    private fun save(title: String, categoryId: Long = 1, createTime: Long = System.currentTimeMillis(),
                     contentText: String = "", tagName: String = ""): NoteDetailsBean {
        vm.operationResult.after {
            vm.saveNote(NoteDetailsBean(createTime = createTime, categoryId = categoryId, title = title,
                contentText = contentText, tagName = tagName))
        }
        return all().single { it.title == title }
    }

    private fun all() = vm.notes.after { vm.queryNoteList() }
    private fun titles(list: List<NoteDetailsBean>) = list.map { it.title }
    private fun categories() = vm.categories.after { vm.queryCategoryList() }

    @Test
    fun savedNoteIsListedUnderItsCategoryAndAll() {
        val note = save("买菜", categoryId = 2)
        // The note was saved with categoryId 2 and is found under the category named 工作, which is
        // looked up by name.
        assertEquals(listOf("买菜"), titles(vm.notes.after { vm.queryNoteList(categories().first { it.name == "工作" }) }))
        // The default category does not list a note that was filed under another category.
        assertTrue(vm.notes.after { vm.queryNoteList(NoteCategoryBean.DEFAULT) }.isEmpty())
        assertEquals(listOf("买菜"), titles(all()))

        // editing an existing note updates its row
        note.title = "买水果"
        // Saving a bean that already has its id updates the row instead of adding a second note,
        // as the one-title list below shows.
        vm.operationResult.after { vm.saveNote(note) }
        assertEquals(listOf("买水果"), titles(all()))
    }

    @Test
    fun starDoneLockRecycleRestoreDelete() {
        val note = save("周报")
        // starNote toggles: the first call stars and the second unstars. Its result lands in
        // doneNotes.
        vm.doneNotes.after { vm.starNote(note) }
        assertEquals(listOf("周报"), titles(vm.starredNotes.after { vm.queryCollectNoteList() }))
        vm.doneNotes.after { vm.starNote(note) }
        assertTrue(vm.starredNotes.after { vm.queryCollectNoteList() }.isEmpty())

        val todo = save("交电费", categoryId = 3)
        // Category 3 is 待办; the first argument picks undone (false) or done (true) items.
        assertEquals(listOf("交电费"), titles(vm.backLogNotes.after { vm.queryBackLogNoteList(false, 3) }))
        vm.doneNotes.after { vm.doneNote(todo) }
        assertTrue(vm.backLogNotes.after { vm.queryBackLogNoteList(false, 3) }.isEmpty())
        assertEquals(listOf("交电费"), titles(vm.backLogNotes.after { vm.queryBackLogNoteList(true, 3) }))

        // lockNote toggles too. A locked note leaves the main list, which then shows only 交电费.
        vm.lockedNotes.after { vm.lockNote(note) }
        assertEquals(listOf("周报"), titles(vm.lockNoteList.after { vm.queryAllLock() }))
        assertEquals(listOf("交电费"), titles(all()))
        vm.lockedNotes.after { vm.lockNote(note) }
        assertTrue(vm.lockNoteList.after { vm.queryAllLock() }.isEmpty())

        // A recycled note leaves the main list and shows up in the recycle list; revertNote brings
        // it back to both views.
        vm.recycledNotes.after { vm.recycleNote(note) }
        assertEquals(listOf("交电费"), titles(all()))
        assertEquals(listOf("周报"), titles(vm.notes.after { vm.queryRecycleNoteList() }))
        vm.recycledNotes.after { vm.revertNote(note) }
        assertTrue(vm.notes.after { vm.queryRecycleNoteList() }.isEmpty())
        assertEquals(setOf("周报", "交电费"), titles(all()).toSet())

        vm.recycledNotes.after { vm.recycleNote(note) }
        // deleteNote removes a recycled note for good: it is in neither list afterwards.
        vm.recycledNotes.after { vm.deleteNote(note) }
        assertTrue(vm.notes.after { vm.queryRecycleNoteList() }.isEmpty())
        assertEquals(listOf("交电费"), titles(all()))
    }

    @Test
    fun searchMatchesTitleTextAndTag() {
        save("读书笔记")
        save("旅行", contentText = "带上相机")
        save("清单", tagName = "家务")
        val locked = save("日记读书")
        // The locked note also contains 读书 but is left out of the search results below.
        vm.lockedNotes.after { vm.lockNote(locked) }
        // Each keyword matches a different field: the title, the contentText and the tagName.
        assertEquals(listOf("读书笔记"), titles(vm.searchResults.after { vm.querySearchKeyNoteList("读书") }))
        assertEquals(listOf("旅行"), titles(vm.searchResults.after { vm.querySearchKeyNoteList("相机") }))
        assertEquals(listOf("清单"), titles(vm.searchResults.after { vm.querySearchKeyNoteList("家务") }))
    }

    @Test
    fun monthQueryReturnsThatMonthsNotes() {
        // 2024-03-01 00:00 and 2024-03-31 23:59:59.999 at UTC+8
        val start = 1709222400000L
        val end = 1711900799999L
        save("三月初", createTime = start)
        save("三月底", createTime = end)
        // start - 1 and end + 1 each lie one millisecond outside the range, so the query includes
        // both bounds and nothing past them.
        save("二月", createTime = start - 1)
        save("四月", createTime = end + 1)
        assertEquals(setOf("三月初", "三月底"), titles(vm.monthNotes.after { vm.queryMonthCalender(start, end) }).toSet())
    }

    @Test
    fun categoriesAddDeleteAndSort() {
        val builtIn = categories()
        // The built-in set holds id 3 named 待办, a 工作 category and the DEFAULT one.
        assertTrue(builtIn.any { it.id == 3L && it.name == "待办" })
        assertTrue(builtIn.any { it.name == "工作" })
        assertTrue(builtIn.any { it.id == NoteCategoryBean.DEFAULT.id })

        // The first argument is the type; 4 marks a user-added category, the kind setUp deletes.
        vm.category.after { vm.addCategory(NoteCategoryBean(4, "旅行", 0)) }
        vm.category.after { vm.addCategory(NoteCategoryBean(4, "读书", 0)) }
        val travel = categories().single { it.name == "旅行" }
        val books = categories().single { it.name == "读书" }
        assertEquals(4, travel.type)

        // dragging swaps the two sort values and the order is kept
        travel.sortValue = 0
        books.sortValue = -1
        // updateCategorySort gives no LiveData to wait on, so the order is polled below.
        vm.updateCategorySort(travel, books)
        var names = categories().map { it.name }
        // Rereads the list up to 50 more times until 读书 comes first; the assertion after the loop
        // fails if it never does.
        for (i in 0 until 50) {
            if (names.first() == "读书") break
            names = categories().map { it.name }
        }
        assertEquals(listOf("读书", "旅行"), names.take(2))

        save("机票", categoryId = travel.id)
        save("会议", categoryId = 2)
        // Deleting a category that holds notes removes them as well: 机票 is gone and only 会议
        // remains in the full list.
        vm.defaultCategory.after { vm.deleteCategory(travel) }
        assertFalse(categories().any { it.name == "旅行" })
        assertEquals(listOf("会议"), titles(all()))
    }
}
