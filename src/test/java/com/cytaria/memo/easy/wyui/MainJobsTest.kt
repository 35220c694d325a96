/*
 * Robolectric tests drive the main screen as a user would. Each test seeds notes through its own
 * NoteViewModel, builds MainActivityWy, then reaches into the home fragment's one visible
 * NoteListFragmentWy to read rendered rows, tap row actions, and check started intents, dialogs
 * and toasts. Saves and queries finish off the main thread, so every check goes through waitUntil,
 * which idles the paused main looper between polls. setUp and tearDown reset the shared singletons
 * the tests touch (database tables, sticky EventBus events, the night flag, Koin) so that no test
 * sees another's state.
 */
package com.cytaria.memo.easy.wyui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.db.NoteRepository
import backend.MemoBackend
import com.cytaria.memo.easy.api.WyRetrofitClient
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.bean.NoteCategoryBean
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.bean.PrivacyPasswordBean
import com.cytaria.memo.easy.bean.SettingSecureBean
import com.cytaria.memo.easy.repository.db.NoteDatabase
import com.cytaria.memo.easy.util.SPUtils
import com.cytaria.memo.easy.util.SharedPreUtils
import com.cytaria.memo.easy.vm.NoteViewModel
import com.cytaria.memo.easy.wyui.home.CalendarActivityWy
import com.cytaria.memo.easy.wyui.home.HomeFragmentWy
import com.cytaria.memo.easy.wyui.home.NoteCategoryActivityWy
import com.cytaria.memo.easy.wyui.home.NoteListFragmentWy
import com.cytaria.memo.easy.wyui.home.SearchNoteActivityWy
import com.cytaria.memo.easy.wyui.home.setting.PasswordActivityWy
import com.cytaria.memo.easy.wyui.input.NewNoteActivityWy
import com.cytaria.memo.easy.wyui.mine.MineActivityWy
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.runBlocking
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainJobsTest {
    /**
     * Seeds and queries data directly. It shares NoteDatabase.instance with the activity, so rows
     * it saves appear in the screens under test.
     */
    private lateinit var vm: NoteViewModel

    @Before
    fun setUp() {
        // The raw writable database runs the deletes at once, before any activity loads. Only
        // categories of type 4 are removed, the type CategoryJobsTest passes to addCategory. The
        // rest stay, because the tab names and the category ids 1 to 3 used below rely on them.
        NoteDatabase.instance.openHelper.writableDatabase.run {
            execSQL("DELETE FROM note")
            execSQL("DELETE FROM category WHERE type = 4")
        }
        // Sticky events outlive a test in the EventBus singleton. Clearing them stops a mode event
        // posted in one test from reaching lists that register in the next.
        EventBus.getDefault().removeAllStickyEvents()
        // Day mode is the starting point that the title colour checks in nightSwitchReachesLists
        // expect.
        SPUtils.getInstance().put("isNight", false)
        vm = NoteViewModel(NoteRepository())
    }

    @After
    fun tearDown() {
        EventBus.getDefault().removeAllStickyEvents()
        SPUtils.getInstance().put("isNight", false)
        // Koin is started by the application Robolectric builds for each test. Stopping it lets
        // the next test start Koin again, since starting it over a live context throws.
        stopKoin()
    }

    /**
     * Runs every task already queued on the paused main looper, without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs up to 250 rounds of idle, check, then a 20 ms sleep, about 5 s of real time, before
     * failing. Idling before each check delivers results that background work has posted to the
     * main thread.
     */
    private fun waitUntil(cond: () -> Boolean) {
        repeat(250) {
            idle()
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun note(title: String, categoryId: Long, isDone: Boolean = false, tagColor: Int = 0) {
        // Reset first so the wait below sees this save's true, not one left over from the previous
        // call. A tagColor of 0 means no tag, so the tag name stays empty; any other colour gets a
        // tag name.
        vm.operationResult.value = false
        vm.saveNote(NoteDetailsBean(categoryId = categoryId, title = title, isDone = isDone,
            tagName = if (tagColor == 0) "" else "标签", tagColor = tagColor))
        waitUntil { vm.operationResult.value == true }
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its fragments and
     * views exist on return.
     */
    private fun openMain() = Robolectric.buildActivity(MainActivityWy::class.java).setup().get()

    private fun home(act: MainActivityWy) =
        act.supportFragmentManager.fragments.filterIsInstance<HomeFragmentWy>().single()

    /**
     * Home keeps one list fragment per tab and hides the rest; single throws unless exactly one is
     * shown.
     */
    private fun shownList(act: MainActivityWy) =
        home(act).childFragmentManager.fragments.filterIsInstance<NoteListFragmentWy>().single { !it.isHidden }

    private fun rows(act: MainActivityWy): List<View> {
        // A RecyclerView with no size binds no rows, so it is measured and laid out at 1080×5000
        // first. Children without a title view are dropped.
        val rv = shownList(act).requireView().findViewById<RecyclerView>(R.id.rv_note)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 5000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.text_note_title) != null }
    }

    private fun titles(act: MainActivityWy) =
        rows(act).map { it.findViewById<TextView>(R.id.text_note_title).text.toString() }

    private fun tab(act: MainActivityWy, name: String) {
        // Tabs are matched by their label text. Every child of ll_tab must be a TextView, or the
        // cast throws.
        val tabs = home(act).requireView().findViewById<LinearLayout>(R.id.ll_tab)
        (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text == name }.performClick()
        idle()
    }

    /** Long press on the note card reveals the actions, then taps one of them. */
    private fun rowAction(act: MainActivityWy, id: Int) {
        rows(act)[0].findViewById<View>(R.id.scene).performLongClick()
        // Advancing the clock 300 ms lets the reveal scroll finish. scrollX above 0 proves the
        // buttons are out before one is tapped, and the row is fetched again after that layout
        // pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val row = rows(act)[0]
        assertTrue(row.scrollX > 0)
        row.findViewById<View>(id).performClick()
        idle()
    }

    private fun click(act: MainActivityWy, id: Int) {
        act.findViewById<View>(id).performClick()
        idle()
    }

    private fun confirmDialog() {
        // Confirms whichever dialog was shown most recently.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        idle()
    }

    @Test
    fun tabsSwitchAndBackTwiceLeaves() {
        // ll_two shows the MineActivityWy fragment and hides home, and ll_one reverses this. The
        // tapped bottom tab is the selected one.
        val act = openMain()
        click(act, R.id.ll_two)
        val mine = act.supportFragmentManager.fragments.filterIsInstance<MineActivityWy>().single()
        assertTrue(mine.isVisible && home(act).isHidden && act.findViewById<View>(R.id.ll_two).isSelected)
        click(act, R.id.ll_one)
        assertTrue(mine.isHidden && !home(act).isHidden && act.findViewById<View>(R.id.ll_one).isSelected)

        // The first back press only shows the exit toast. The second, with the clock not advanced
        // in between, finishes the activity.
        act.onBackPressed()
        assertFalse(act.isFinishing)
        assertTrue(ShadowToast.showedToast("再按一次退出程序"))
        act.onBackPressed()
        assertTrue(act.isFinishing)
    }

    @Test
    fun mainFetchesPrivacyPasswordOnCreate() {
        // Starts a local MemoBackend on the port given by the backend.port property, default
        // 18080, and points WyRetrofitClient at it through backend.url.
        val backend = MemoBackend.start(Integer.getInteger("backend.port", 18080))
        System.setProperty("backend.url", backend.url())
        try {
            // The calls run in the order the flow uses: request a code, bind the phone with the
            // code the backend recorded, then set the privacy password and expect code 200.
            runBlocking {
                val service = WyRetrofitClient(1).service
                service.getSMS(mapOf("phoneNumber" to "13800138000"))
                service.setPhone(SettingSecureBean().apply {
                    setMobile("13800138000")
                    setVerifyCode(backend.lastCode("13800138000"))
                })
                assertEquals(200, service.setPrivacyPassword(PrivacyPasswordBean("2468")).code)
            }
            // Clearing the stored password first means the wait passes only if opening the main
            // screen fetched the password from the backend.
            SharedPreUtils.getInstance().setParam("pass", "")
            openMain()
            waitUntil { SharedPreUtils.getInstance().getParam("pass", "") == "2468" }
        } finally {
            // Runs even when an assertion fails, so neither the property nor the server outlives
            // this test.
            System.clearProperty("backend.url")
            backend.stop()
        }
    }

    @Test
    fun homeListsNotesByCategoryWithToDoBar() {
        // Category 2 feeds the 工作 tab and category 3 the 待办 tab, where one note is already done.
        // The first tab lists all three notes.
        note("周报", 2)
        note("买菜", 3)
        note("交电费", 3, isDone = true)
        val act = openMain()
        waitUntil { titles(act).toSet() == setOf("周报", "买菜", "交电费") }

        tab(act, "工作")
        waitUntil { titles(act) == listOf("周报") }
        // The finished/unfinished bar shows only on the 待办 tab.
        assertEquals(View.GONE, shownList(act).requireView().findViewById<View>(R.id.ll_backlog).visibility)

        tab(act, "待办")
        waitUntil { titles(act) == listOf("买菜") }
        val list = shownList(act).requireView()
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.ll_backlog).visibility)
        // tv_finish switches the list to done notes, and tv_no_finish switches it back to open
        // ones.
        list.findViewById<View>(R.id.tv_finish).performClick()
        waitUntil { titles(act) == listOf("交电费") }
        list.findViewById<View>(R.id.tv_no_finish).performClick()
        waitUntil { titles(act) == listOf("买菜") }

        // This note is saved after the list has loaded and is picked up by a refresh. autoRefresh
        // plus 2 s of looper time lets the refresh run and reload.
        note("取快递", 3)
        list.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitUntil { titles(act).toSet() == setOf("买菜", "取快递") }
    }

    @Test
    fun homeOpensSearchCalendarAndTakesCategoryResult() {
        note("周报", 2)
        note("随笔", 1)
        val act = openMain()
        waitUntil { titles(act).size == 2 }
        val root = home(act).requireView()
        // Clicks a home header view and returns the intent it started. Each call takes the next
        // intent from the shadow's queue.
        fun opened(id: Int): Intent {
            root.findViewById<View>(id).performClick()
            return shadowOf(act).nextStartedActivity
        }
        assertEquals(SearchNoteActivityWy::class.java.name, opened(R.id.tv_search).component!!.className)
        assertEquals(CalendarActivityWy::class.java.name, opened(R.id.tv_calendar).component!!.className)
        val request = opened(R.id.tv_category)
        assertEquals(NoteCategoryActivityWy::class.java.name, request.component!!.className)

        // Builds the result the category screen would send back: the real categories without 默认,
        // plus a new one that reuses the name 工作.
        vm.queryCategoryList()
        waitUntil { vm.categories.value != null }
        val kept = vm.categories.value!!.filter { it.name != "默认" }
        val work = kept.first { it.name == "工作" }
        shadowOf(act).receiveResult(request, Activity.RESULT_OK, Intent()
            .putParcelableArrayListExtra(NoteCategoryActivityWy.RESULT_DATA_LIST, ArrayList(kept + NoteCategoryBean(4, "工作", 1, 99)))
            .putExtra(NoteCategoryActivityWy.RESULT_DATA_SELECTED, work))
        // Selecting 工作 in the result switches home to that tab. The tabs follow the returned list:
        // 全部 comes first, 默认 gets no tab, and the repeated name is shown as 工作(1).
        waitUntil { titles(act) == listOf("周报") }
        val tabs = root.findViewById<LinearLayout>(R.id.ll_tab)
        assertEquals(listOf("全部", "工作", "待办", "工作(1)"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text })

        val newNote = opened(R.id.tv_add)
        assertEquals(NewNoteActivityWy::class.java.name, newNote.component!!.className)
        // The new-note screen receives the category currently selected on home.
        assertEquals(work.id, newNote.getParcelableExtra<NoteCategoryBean>("EXTRA_CATEGORY")!!.id)
    }

    @Test
    fun rowStarCancelThenEditOpensTheNote() {
        note("读书", 1)
        val act = openMain()
        waitUntil { titles(act) == listOf("读书") }
        // The star stays selected after the list rebinds. Cancel closes the actions, and scrollX
        // is back to 0 after the 300 ms scroll.
        rowAction(act, R.id.star)
        waitUntil { rows(act)[0].findViewById<View>(R.id.star).isSelected }
        rowAction(act, R.id.iv_cancel)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(0, rows(act)[0].scrollX)

        // Edit opens the new-note screen with the tapped note passed as EXTRA_NOTE.
        rowAction(act, R.id.iv_edit)
        val intent = shadowOf(act).nextStartedActivity
        assertEquals(NewNoteActivityWy::class.java.name, intent.component!!.className)
        assertEquals("读书", intent.getParcelableExtra<NoteDetailsBean>("EXTRA_NOTE")!!.title)
    }

    @Test
    fun rowLockNeedsPrivacyPassword() {
        note("日记", 1)
        val act = openMain()
        waitUntil { titles(act) == listOf("日记") }
        // With no privacy password, locking asks first. Confirming sends the user to
        // PasswordActivityWy, and the note stays listed.
        SharedPreUtils.getInstance().setParam("pass", "")
        rowAction(act, R.id.text_restore)
        confirmDialog()
        assertEquals(PasswordActivityWy::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        assertEquals(listOf("日记"), titles(act))

        // Once a password is stored, locking shows no dialog. The note leaves the home list, and
        // queryAllLock returns it.
        SharedPreUtils.getInstance().setParam("pass", "1234")
        rowAction(act, R.id.text_restore)
        waitUntil { titles(act).isEmpty() }
        vm.queryAllLock()
        waitUntil { vm.lockNoteList.value?.map { it.title } == listOf("日记") }
    }

    @Test
    fun rowDeleteAsksThenRecycles() {
        note("草稿", 1)
        val act = openMain()
        waitUntil { titles(act) == listOf("草稿") }
        rowAction(act, R.id.iv_recycle)
        // Tapping delete alone changes nothing. The note moves to the recycle list only after the
        // dialog is confirmed.
        assertEquals(listOf("草稿"), titles(act))
        confirmDialog()
        waitUntil { titles(act).isEmpty() }
        vm.queryRecycleNoteList()
        waitUntil { vm.notes.value?.map { it.title } == listOf("草稿") }
    }

    @Test
    fun rowDoneMovesToDoToFinished() {
        note("买菜", 3)
        val act = openMain()
        tab(act, "待办")
        waitUntil { titles(act) == listOf("买菜") }
        // Marking a to-do done shows the toast and drops the note from the open list. It then
        // appears under finished with its done icon selected.
        rowAction(act, R.id.done_icon)
        assertTrue(ShadowToast.showedToast("恭喜你完成了一项待办!"))
        waitUntil { titles(act).isEmpty() }
        shownList(act).requireView().findViewById<View>(R.id.tv_finish).performClick()
        waitUntil { titles(act) == listOf("买菜") }
        assertTrue(rows(act)[0].findViewById<View>(R.id.done_icon).isSelected)
    }

    @Test
    fun nightSwitchReachesLists() {
        note("夜读", 1)
        val act = openMain()
        waitUntil { titles(act) == listOf("夜读") }
        fun titleColor() = rows(act)[0].findViewById<TextView>(R.id.text_note_title).currentTextColor
        // Colours are compared as ARGB ints. The first value is the title colour in day mode and
        // the second is the one in night mode.
        assertEquals(Color.parseColor("#2154EF"), titleColor())

        // The night switch is on the second page, so the home list is hidden while it flips, yet
        // its title colour must still change.
        click(act, R.id.ll_two)
        click(act, R.id.sw_night)
        assertTrue(SPUtils.getInstance().getBoolean("isNight", false))
        assertEquals(Color.WHITE, act.findViewById<TextView>(R.id.tv_two).currentTextColor)
        assertEquals(Color.parseColor("#7983C6"), titleColor())

        click(act, R.id.sw_night)
        assertEquals(Color.parseColor("#2154EF"), titleColor())
        // Lists made after a switch take the mode event as soon as they register, without a fault.
        val again = openMain()
        waitUntil { titles(again) == listOf("夜读") }
        // EventBus logs a failed delivery at error level under its own tag. An empty list
        // therefore means the sticky event reached every new subscriber without a fault.
        assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("EventBus").filter { it.type == Log.ERROR }.map { it.msg })
    }

    @Test
    fun rowTagsKeepTheirOwnColours() {
        // Each row's tag background must be a GradientDrawable filled with its own note's colour,
        // so two rows never show the same tint.
        note("红", 1, tagColor = Color.RED)
        note("蓝", 1, tagColor = Color.BLUE)
        val act = openMain()
        waitUntil { titles(act).size == 2 }
        val colours = rows(act).associate { it.findViewById<TextView>(R.id.text_note_title).text.toString() to
            (it.findViewById<View>(R.id.tag).background as GradientDrawable).color!!.defaultColor }
        assertEquals(mapOf("红" to Color.RED, "蓝" to Color.BLUE), colours)
    }
}
