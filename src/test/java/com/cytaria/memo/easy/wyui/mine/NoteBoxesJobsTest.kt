/*
 * Drives the search screen, recycle bin, private box and starred list against rows inserted
 * straight into the note table, then checks stored flags with flags(). clear empties the notes,
 * the search history in MMKV and the pass preference before each test, so history and password
 * checks start empty. idle() advances the main looper 50 ms at a time for 30 rounds so background
 * queries settle. This also leaves more than a second between taps.
 */
package com.cytaria.memo.easy.wyui.mine

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.repository.db.NoteDatabase
import com.cytaria.memo.easy.util.MmkvUtil
import com.cytaria.memo.easy.util.SharedPreUtils
import com.cytaria.memo.easy.wyui.home.SearchNoteActivityWy
import com.cytaria.memo.easy.wyui.home.setting.PasswordActivityWy
import com.cytaria.memo.easy.wyui.input.NewNoteActivityWy
import memo.adapter.NoteAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Search, the recycle bin, the private box and the starred notes, as a user drives them. */
@RunWith(RobolectricTestRunner::class)
class NoteBoxesJobsTest {
    private val db get() = NoteDatabase.instance.openHelper.writableDatabase

    @Before
    fun clear() {
        db.execSQL("DELETE FROM note")
        MmkvUtil.set("search_history", "")
        SharedPreUtils.getInstance().setParam("pass", "")
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Inserts into category 1 with empty JSON content, tag colour 0, not done and both times set
     * to now; flags default to 0.
     */
    private fun note(title: String, text: String = "", tag: String = "", star: Int = 0, lock: Int = 0, recycle: Int = 0) =
        db.execSQL(
            "INSERT INTO note (createTime, categoryId, title, content, contentText, tagName, tagColor, isStar, isLock," +
                " isRecycle, isDone, updateTime) VALUES (?, 1, ?, '[]', ?, ?, 0, ?, ?, ?, 0, ?)",
            arrayOf<Any>(System.currentTimeMillis(), title, text, tag, star, lock, recycle, System.currentTimeMillis())
        )

    /** The stored flags of a note as "star lock recycle", or "" when it is gone. */
    private fun flags(title: String) = db.query("SELECT isStar, isLock, isRecycle FROM note WHERE title = ?", arrayOf(title)).use {
        if (it.moveToFirst()) "${it.getInt(0)} ${it.getInt(1)} ${it.getInt(2)}" else ""
    }

    /**
     * Each call advances 1.5 s of looper time, sleeping briefly between steps so other threads can
     * post results.
     */
    private fun idle() = repeat(30) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get().also { idle() }

    /**
     * Laid out in a phone-sized box so rows exist as children; getChildAt(0) is the first row
     * shown.
     */
    private fun rows(activity: Activity, list: Int) = activity.findViewById<RecyclerView>(list).also {
        it.measure(0, 0)
        it.layout(0, 0, 1080, 1920)
    }

    /** Taps an action of the first row of [list] (after a second, so no tap counts as a double tap). */
    private fun tapRow(activity: Activity, list: Int, action: Int) {
        rows(activity, list).getChildAt(0).findViewById<View>(action).performClick()
        idle()
    }

    private fun confirm() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        idle()
    }

    private fun count(activity: Activity, list: Int) = (rows(activity, list).adapter as NoteAdapter).data.size

    @Test
    fun searchByTitleTextOrTagKeepsHistoryAndActsOnResults() {
        note("周报", text = "本周进展")
        note("买菜", tag = "生活")
        note("隐私", text = "周记", lock = 1)
        val search = open(SearchNoteActivityWy::class.java)
        val field = search.findViewById<EditText>(R.id.et_search)
        // tv_cancel runs the search here; the locked note 隐私 matches 周 through its text yet is
        // never found.
        for ((key, found) in listOf("周" to "周报", "进展" to "周报", "生活" to "买菜", "周" to "周报")) {
            field.setText(key)
            search.findViewById<View>(R.id.tv_cancel).performClick()
            idle()
            assertEquals(listOf(found), search.noteAdapter!!.data.map { it.title })
        }
        // Newest key first, and the repeated 周 is neither added twice nor moved: after 周, 进展, 生活
        // the list stays 生活,进展,周.
        assertEquals("生活,进展,周", MmkvUtil.getString("search_history"))

        // History row 1 is 进展; tapping it reruns the search, whose only result 周报 is then starred.
        rows(search, R.id.ry_history).getChildAt(1).performClick()
        idle()
        assertEquals("进展", field.text.toString())
        tapRow(search, R.id.ry_note, R.id.star)
        assertEquals("1 0 0", flags("周报"))

        search.findViewById<View>(R.id.iv_delete_history).performClick()
        assertEquals(View.GONE, search.findViewById<LinearLayout>(R.id.ly_history).visibility)
        assertEquals("", MmkvUtil.getString("search_history"))
    }

    @Test
    fun recycleBinRestoresAndDeletesForGood() {
        note("旧稿", recycle = 1)
        note("废稿", recycle = 1)
        val bin = open(NoteRecycleActivityWy::class.java)
        assertEquals(2, count(bin, R.id.rv_note))
        // The title is read from the adapter because the list order is not fixed.
        val first = (rows(bin, R.id.rv_note).adapter as NoteAdapter).data[0].title
        tapRow(bin, R.id.rv_note, R.id.text_restore)
        assertEquals("0 0 0", flags(first))
        assertEquals(1, count(bin, R.id.rv_note))
        tapRow(bin, R.id.rv_note, R.id.iv_recycle)
        confirm()
        assertEquals(0, db.query("SELECT * FROM note WHERE isRecycle = 1").use { it.count })
    }

    @Test
    fun privateBoxStarsUnlocksEditsAndDeletes() {
        note("日记", lock = 1)
        val box = open(PrivacyActivityWy::class.java)
        // Starring keeps the lock; text_restore here unlocks the note and drops it from the list.
        tapRow(box, R.id.rv_privacy, R.id.star)
        assertEquals("1 1 0", flags("日记"))
        tapRow(box, R.id.rv_privacy, R.id.iv_edit)
        assertEquals(NewNoteActivityWy::class.java.name, shadowOf(box).nextStartedActivity.component!!.className)
        tapRow(box, R.id.rv_privacy, R.id.text_restore)
        assertEquals("1 0 0", flags("日记"))
        assertEquals(0, count(box, R.id.rv_privacy))

        note("密信", lock = 1)
        val again = open(PrivacyActivityWy::class.java)
        tapRow(again, R.id.rv_privacy, R.id.iv_recycle)
        confirm()
        // Deleting from the private box moves the note to the bin and clears its lock.
        assertEquals("0 0 1", flags("密信"))
    }

    @Test
    fun starredNotesUnstarLockEditAndDelete() {
        note("收藏", star = 1)
        val starred = open(CollectActivityWy::class.java)
        tapRow(starred, R.id.rv_collect, R.id.text_restore)
        confirm()
        // With no password set, locking from the starred list leads to the password screen; once
        // pass is set the same tap locks at once.
        assertEquals(PasswordActivityWy::class.java.name, shadowOf(starred).nextStartedActivity.component!!.className)
        SharedPreUtils.getInstance().setParam("pass", "1234")
        tapRow(starred, R.id.rv_collect, R.id.text_restore)
        assertEquals("1 1 0", flags("收藏"))
        assertEquals(0, count(starred, R.id.rv_collect))

        note("常用", star = 1)
        note("备用", star = 1)
        val list = open(CollectActivityWy::class.java)
        tapRow(list, R.id.rv_collect, R.id.iv_edit)
        assertEquals(NewNoteActivityWy::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        tapRow(list, R.id.rv_collect, R.id.star)
        tapRow(list, R.id.rv_collect, R.id.iv_recycle)
        confirm()
        // After the unstar the list reloads, so the recycle tap hits the other note, which keeps
        // its star; the order is not fixed.
        assertEquals(setOf("0 0 0", "1 0 1"), setOf(flags("常用"), flags("备用")))
        assertEquals(0, count(list, R.id.rv_collect))

        note("交费", star = 1)
        db.execSQL("UPDATE note SET categoryId = 3 WHERE title = ?", arrayOf("交费"))
        tapRow(open(CollectActivityWy::class.java), R.id.rv_collect, R.id.done_icon)
        assertEquals(1, db.query("SELECT isDone FROM note WHERE title = ?", arrayOf("交费")).use { it.moveToFirst(); it.getInt(0) })
    }
}
