/*
 * Tests NoteCategoryActivityWy. Each test seeds categories and notes through its own
 * NoteViewModel, opens the activity and reads row labels from the laid-out RecyclerView. The tests
 * cover note counts, adding through the dialog, deleting a user category together with its notes,
 * drag reordering kept in the database, and the result sent back when a category is picked. Labels
 * can end in a bracketed number, so the helpers match rows by name prefix.
 */
package com.cytaria.memo.easy.wyui.home

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.db.NoteRepository
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.bean.NoteCategoryBean
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.repository.db.NoteDatabase
import com.cytaria.memo.easy.vm.NoteViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CategoryJobsTest {
    private lateinit var vm: NoteViewModel

    @Before
    fun setUp() {
        NoteDatabase.instance.openHelper.writableDatabase.run {
            execSQL("DELETE FROM note")
            // Removes the type-4 categories the tests add. The remaining categories, such as 默认,
            // 工作 and 待办, are the starting set every test expects.
            execSQL("DELETE FROM category WHERE type = 4")
        }
        vm = NoteViewModel(NoteRepository())
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Runs up to 250 rounds of idle, check and a 20 ms sleep before failing.
     */
    private fun waitUntil(cond: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun note(title: String, categoryId: Long) {
        // Reset first so the wait sees this save's result, not an earlier one.
        vm.operationResult.value = false
        vm.saveNote(NoteDetailsBean(categoryId = categoryId, title = title))
        waitUntil { vm.operationResult.value == true }
    }

    private fun categories(): List<NoteCategoryBean> {
        // Nulling the LiveData first makes the wait see this query's answer, not a list that was
        // already there.
        vm.categories.value = null
        vm.queryCategoryList()
        waitUntil { vm.categories.value != null }
        return vm.categories.value!!
    }

    private fun userCategory(name: String): NoteCategoryBean {
        // The saved category is posted to vm.category. The list is then queried again to get the
        // row carrying its database id.
        vm.addCategory(NoteCategoryBean(4, name, 0))
        waitUntil { vm.category.value?.name == name }
        return categories().first { it.name == name }
    }

    private fun open() = Robolectric.buildActivity(NoteCategoryActivityWy::class.java).setup().get()

    /**
     * Measured and laid out at 1080×5000 so the RecyclerView binds its rows.
     */
    private fun list(act: Activity) = act.findViewById<RecyclerView>(R.id.rv_category).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 5000)
    }

    private fun rows(act: Activity): List<String> = list(act).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_folder_name).text.toString() }
    }

    /**
     * Matched by prefix because labels can gain a bracketed number, as in 工作(2).
     */
    private fun row(act: Activity, name: String): View = list(act).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_folder_name).text.startsWith(name) }
    }

    private fun addByDialog(act: Activity, name: String) {
        act.findViewById<View>(R.id.layout_category_add).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_category_name).setText(name)
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        // The idle lets the dialog's confirm handling run before the caller checks rows or toasts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listsCategoriesWithNoteCounts() {
        note("a", 2); note("b", 2); note("c", 3)
        val act = open()
        // The counts show 2 notes for 工作 and 1 for 待办. 默认 holds none and shows no number, and the
        // 全部 row totals all 3.
        waitUntil { rows(act).containsAll(listOf("默认", "工作(2)", "待办(1)")) }
        assertEquals("全部(3)", act.findViewById<TextView>(R.id.tv_all).text.toString())
    }

    @Test
    fun addingRepeatedNameShowsItsCountAndEmptyNameIsRefused() {
        val act = open()
        waitUntil { rows(act).contains("工作") }
        // Adding a name that already exists makes a second row, listed as 工作(1).
        addByDialog(act, "工作")
        waitUntil { rows(act).contains("工作(1)") }

        val before = rows(act).size
        // An empty name shows the 请输入分类名称 toast and keeps the dialog open, and no row is added.
        addByDialog(act, "")
        assertEquals("请输入分类名称", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(before, rows(act).size)
    }

    @Test
    fun deletingUserCategoryAfterConfirmTakesItsNotes() {
        val travel = userCategory("旅行")
        note("trip", travel.id)
        note("keep", 2)
        val act = open()
        waitUntil { rows(act).contains("旅行(1)") }
        // tv_action enters edit mode, where 工作 has no visible delete icon while the added 旅行 can
        // be deleted.
        act.findViewById<View>(R.id.tv_action).performClick()
        assertEquals(View.INVISIBLE, row(act, "工作").findViewById<View>(R.id.iv_delete).visibility)
        row(act, "旅行").findViewById<View>(R.id.iv_delete).performClick()
        // Confirming removes the category together with its note, and the note in category 2
        // remains.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { rows(act).none { it.startsWith("旅行") } }

        // Nulled for the same reason as in categories(), so the wait sees this query's list.
        vm.notes.value = null
        vm.queryNoteList()
        waitUntil { vm.notes.value != null }
        assertEquals(listOf("keep"), vm.notes.value!!.map { it.title })
    }

    @Test
    fun dragInEditModeKeepsOrderAfterReopening() {
        val act = open()
        waitUntil { rows(act).size >= 3 }
        val first = rows(act)
        act.findViewById<View>(R.id.tv_action).performClick()
        val rv = list(act)
        // The adapter's drag callback is driven by hand, without real touch events. onMove swaps
        // rows 0 and 1, and onMoved reports the finished move with a drop point of 0,0.
        val callback = (rv.adapter as NoteCategoryActivityWy.CategoryAdapter).draggableModule.itemTouchHelperCallback
        assertTrue(callback.isLongPressDragEnabled)
        val from = rv.findViewHolderForAdapterPosition(0)!!
        val to = rv.findViewHolderForAdapterPosition(1)!!
        assertTrue(callback.onMove(rv, from, to))
        callback.onMoved(rv, from, 0, to, 1, 0, 0)
        // Leaves edit mode and then presses back. Afterwards the database lists the first two
        // categories swapped, and a reopened screen shows the same order with the rest unchanged.
        act.findViewById<View>(R.id.tv_action).performClick()
        act.findViewById<View>(R.id.iv_back).performClick()
        waitUntil { categories().take(2).map { it.name } == listOf(first[1], first[0]) }

        val again = open()
        waitUntil { rows(again).size == first.size }
        assertEquals(listOf(first[1], first[0]) + first.drop(2), rows(again))
    }

    @Test
    fun pickingCategoryReturnsItToHome() {
        val act = open()
        waitUntil { rows(act).contains("工作") }
        // Outside edit mode a tap picks the category. The activity finishes with RESULT_OK, the
        // chosen bean and the full list, the result MainJobsTest feeds back to home.
        row(act, "工作").performClick()
        assertTrue(act.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        val result = shadowOf(act).resultIntent
        assertEquals("工作", result.getParcelableExtra<NoteCategoryBean>(NoteCategoryActivityWy.RESULT_DATA_SELECTED)!!.name)
        assertFalse(result.getParcelableArrayListExtra<NoteCategoryBean>(NoteCategoryActivityWy.RESULT_DATA_LIST)!!.isEmpty())
    }
}
