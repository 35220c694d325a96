/*
 * Drives NewNoteActivityWy the way a user does and checks what reaches the database. Each test
 * opens the editor with open(), types or taps through its panels and dialogs, and saves with
 * saveAndClose(). It then reads the notes back through a fresh NoteViewModel in stored(). setUp
 * empties the notes and type-4 categories before every test, so stored() sees only that test's
 * notes. Main-thread work runs only when idle() drains the paused looper, and slower work is
 * polled with waitFor.
 */
package com.cytaria.memo.easy.wyui.input

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.descendants
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.db.NoteRepository
import app.dialog.OptionsPopupWindow
import com.android.calendar.CalendarProviderStandIn
import com.contrarywind.view.WheelView
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.repository.db.NoteDatabase
import com.cytaria.memo.easy.util.DateUtil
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The note editor's jobs, driven through NewNoteActivityWy as a user does. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h800dp")
class EditorJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Raw SQL through the open helper bypasses the DAO; without it stored().single() would
        // also see notes saved by earlier tests.
        NoteDatabase.instance.openHelper.writableDatabase.execSQL("DELETE FROM note")
        // Only type-4 category rows go, so the category popup still offers its other entries such
        // as 工作.
        NoteDatabase.instance.openHelper.writableDatabase.execSQL("DELETE FROM category WHERE type = 4")
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Runs every task already queued on the paused main looper; posted UI updates and LiveData
     * deliveries happen only here.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 250 times with 20 ms sleeps, about five seconds in all, and then fails the test
     * instead of returning.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(250) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * Without a note the editor starts blank; with one, the bean travels in EXTRA_NOTE. setup()
     * runs create, start and resume, and idle() flushes what they posted.
     */
    private fun open(note: NoteDetailsBean? = null): NewNoteActivityWy {
        val intent = Intent(app, NewNoteActivityWy::class.java)
        if (note != null) intent.putExtra(NewNoteActivityWy.EXTRA_NOTE, note)
        val activity = Robolectric.buildActivity(NewNoteActivityWy::class.java, intent).setup().get()
        idle()
        return activity
    }

    /**
     * The value is nulled first so a result left by an earlier query is not taken for this one; if
     * call never posts a non-null value, waitFor fails the test.
     */
    private fun <T> MutableLiveData<T>.after(call: () -> Unit): T {
        value = null
        call()
        var result: T? = null
        waitFor { value?.also { result = it } != null }
        return result!!
    }

    /**
     * Reads through a new view model each time; lockAndUnlock shows locked notes are absent from
     * this list.
     */
    private fun stored(): List<NoteDetailsBean> = NoteViewModel(NoteRepository()).run { notes.after { queryNoteList() } }

    /**
     * Counts text fields only, so index 0 is the first paragraph even when images sit between
     * children.
     */
    private fun NewNoteActivityWy.paragraph(i: Int = 0) =
        findViewById<ViewGroup>(R.id.editor).children.filterIsInstance<EditText>().toList()[i]

    private fun NewNoteActivityWy.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * A RecyclerView binds no holders until laid out, so it is measured unbounded and laid out in
     * a 2000 by 2000 box; the !! fails the test if the row is still unbound.
     */
    private fun item(list: RecyclerView, position: Int): View {
        list.measure(0, 0)
        list.layout(0, 0, 2000, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The tests use entry 0 for the tag dialog, 1 for the font colour and size panel, 4 for
     * recording and 6 for wallpapers.
     */
    private fun NewNoteActivityWy.tapFunc(position: Int) = item(findViewById(R.id.rv_func), position).performClick().also { idle() }

    /**
     * The wait is on isFinishing because the activity finishes after saving. On a note in read
     * mode the first tv_save tap only switches to editing, so callers tap once before this.
     */
    private fun NewNoteActivityWy.saveAndClose() {
        click(R.id.tv_save)
        waitFor { isFinishing }
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun newNoteIsSavedWithTitleOrFirstTextOrUntitled() {
        open().apply { findViewById<EditText>(R.id.tv_note_title).setText("周会"); paragraph().setText("十点") }.saveAndClose()
        open().apply { paragraph().setText("买牛奶") }.saveAndClose()
        open().apply { findViewById<com.cytaria.memo.easy.view.RichTextEditor>(R.id.editor).addImage(java.io.File("/x.png")) }
            .saveAndClose()
        // An explicit title wins, text alone gives its first paragraph as title, and an image
        // alone gives 无标题笔记; a set is compared because list order is not checked.
        assertEquals(setOf("周会", "买牛奶", "无标题笔记"), stored().map { it.title }.toSet())
        stored().single { it.title == "周会" }.run {
            assertEquals("十点", content[0].editTextStr)
            assertEquals("十点", contentText)
        }
    }

    @Test
    fun existingNoteOpensInReadModeAndSavesEdits() {
        open().apply { paragraph().setText("旧内容") }.saveAndClose()
        val read = open(stored().single())
        // A stored note reopens in read mode with the button reading 编辑, and back with nothing
        // changed finishes at once.
        assertEquals("编辑", read.findViewById<TextView>(R.id.tv_save).text)
        assertEquals("旧内容", read.paragraph().text.toString())
        read.onBackPressed()
        assertTrue(read.isFinishing)

        open(stored().single()).apply {
            click(R.id.tv_save)
            // single() below shows the edit updates the same row rather than adding one.
            assertEquals("保存", findViewById<TextView>(R.id.tv_save).text)
            findViewById<EditText>(R.id.tv_note_title).setText("新标题")
        }.saveAndClose()
        assertEquals("新标题", stored().single().title)
    }

    @Test
    fun backWithChangesAsksToSave() {
        val note = open()
        note.paragraph().apply { setText("没保存的"); requestFocus() }
        note.tapFunc(1)
        // With unsaved text the first back press keeps the editor open behind a dialog, whose
        // confirm saves and then finishes.
        note.onBackPressed()
        assertFalse(note.isFinishing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        waitFor { note.isFinishing }
        assertEquals("没保存的", stored().single().title)
    }

    @Test
    fun moveToAnotherCategory() {
        val note = open()
        note.paragraph().setText("开会")
        // The category name in tv_title arrives asynchronously, so the popup is opened only after
        // it shows.
        waitFor { note.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
        note.click(R.id.ll_title)
        val popup = shadowOf(app).latestPopupWindow as OptionsPopupWindow
        item(popup.contentView.findViewById(R.id.rv_options), popup.adapter.data.indexOf("工作")).performClick()
        idle()
        assertEquals("工作", note.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("已移动到工作", toast())
        assertEquals(View.VISIBLE, note.findViewById<View>(R.id.iv_lock).visibility)

        // a user category named like the to-do one, shown with its count, takes the to-do mode
        NoteDatabase.instance.openHelper.writableDatabase.execSQL(
            "INSERT INTO category (type, name, nameCount) VALUES (4, ?, 1)", arrayOf("待办"))
        val again = open()
        waitFor { again.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
        again.click(R.id.ll_title)
        val options = shadowOf(app).latestPopupWindow as OptionsPopupWindow
        // A user category is listed with its count, here 待办(1); picking it hides the lock icon and
        // swaps the paragraph hint.
        item(options.contentView.findViewById(R.id.rv_options), options.adapter.data.indexOf("待办(1)")).performClick()
        idle()
        assertEquals(View.GONE, again.findViewById<View>(R.id.iv_lock).visibility)
        assertEquals("今天准备做什么？记录一下", again.paragraph().hint)

        // again is never saved, so stored().single() sees only the first note, in the category
        // picked for it.
        note.saveAndClose()
        assertEquals(2L, stored().single().categoryId)
    }

    @Test
    fun tagNameOfOneToFourCharactersAndColour() {
        val note = open()
        note.paragraph().setText("带标签")
        note.tapFunc(0)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_tag_name).setText("五个字标签")
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        // A five-character name is refused with a toast, and the dialog stays open.
        assertEquals("名称不能为空或标题太长(最多四个字符)", toast().also { idle() })
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.et_tag_name).setText("重要")
        item(dialog.findViewById(R.id.rv_tag_color), 3).performClick()
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        assertFalse(dialog.isShowing)
        note.saveAndClose()
        stored().single().run {
            assertEquals("重要", tagName)
            assertEquals(Color.parseColor("#CB89F9"), tagColor)
        }
    }

    @Test
    fun fontColourAndSizeOfFocusedParagraphAreKept() {
        val note = open()
        // Focus matters because the panel's colour and size are expected on the focused paragraph.
        note.paragraph().apply { setText("红字"); requestFocus() }
        note.tapFunc(1)
        item(note.findViewById(R.id.rv_color), 1).performClick()
        note.findViewById<SeekBar>(R.id.sb_font_size).progress = 18
        note.saveAndClose()
        // Swatch 1 and seek-bar progress 18 must come back as the #E93323 colour and a textSize of
        // 30.
        val reopened = open(stored().single()).paragraph()
        assertEquals(Color.parseColor("#E93323"), reopened.currentTextColor)
        assertEquals(30f, reopened.textSize)
    }

    @Test
    fun wallpaperFromAssetsOrPickedImageIsKept() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        open().apply {
            paragraph().setText("壁纸")
            tapFunc(6)
            item(findViewById(R.id.rv_skin), 2).performClick()
        }.saveAndClose()
        // Skin item 2 is stored as an asset URL string, not a file path.
        assertEquals("file:///android_asset/ic_note_wallpaper_3.png", stored().single().wallpaper)
        val shown = open(stored().single())
        waitFor { shown.findViewById<android.widget.ImageView>(R.id.iv_skin).drawable != null }

        shown.tapFunc(6)
        // Skin item 0 starts an ACTION_OPEN_DOCUMENT pick instead, and the returned content URI is
        // stored as given.
        item(shown.findViewById(R.id.rv_skin), 0).performClick()
        idle()
        val pick = shadowOf(shown).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.action)
        shadowOf(shown).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/images/7")))
        idle()
        shown.saveAndClose()
        assertEquals("content://media/images/7", stored().single().wallpaper)
    }

    @Test
    fun pastReminderIsRefusedAndFutureOneAddsCalendarEvent() {
        // Events the editor inserts land in CalendarProviderStandIn under the calendar authority
        // and can be queried back.
        Robolectric.setupContentProvider(CalendarProviderStandIn::class.java, CalendarContract.AUTHORITY)
        val note = open()
        note.paragraph().setText("交房租")
        val year = Calendar.getInstance().get(Calendar.YEAR)
        fun pickYear(y: Int) {
            note.click(R.id.iv_remind)
            val panel = note.findViewById<ViewGroup>(R.id.fl_func)
            // The wheel index is y - 1900, so item 0 stands for the year 1900; 2030, for example,
            // becomes item 130.
            panel.descendants.filterIsInstance<WheelView>().first().currentItem = y - 1900
            panel.descendants.filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
            idle()
        }
        pickYear(year - 1)
        assertEquals("提醒时间已过时", toast())
        assertFalse(note.findViewById<View>(R.id.iv_remind).isSelected)

        pickYear(year + 2)
        // Picking again replaces the reminder: the query below expects one event, whose id and
        // start match the note.
        pickYear(year + 1)
        assertTrue(note.findViewById<View>(R.id.iv_remind).isSelected)
        note.saveAndClose()
        val saved = stored().single()
        assertEquals(DateUtil.dateToStr(java.util.Date(saved.remindTime!!), "yyyy/MM/dd HH:mm"),
            note.findViewById<TextView>(R.id.tv_remind_time).text)
        app.contentResolver.query(CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events._ID,
            CalendarContract.Events.DTSTART, CalendarContract.Events.TITLE), null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(saved.remindEventId, it.getLong(0))
            assertEquals(saved.remindTime, it.getLong(1))
            assertEquals("默认", it.getString(2))
            assertEquals(1, it.count)
        }

        // Calls deleteRemind directly, then taps into editing and saves; both reminder fields must
        // be null.
        val cancelled = open(saved).apply { deleteRemind() }
        assertFalse(cancelled.findViewById<View>(R.id.iv_remind).isSelected)
        cancelled.apply { click(R.id.tv_save) }.saveAndClose()
        assertEquals(null to null, stored().single().run { remindTime to remindEventId })
    }

    @Test
    fun recordPanelStartsTheRecording() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Every clip handed to MediaPlayer reports 1000 ms, so preparing the recording does not
        // fail for lack of media info.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val note = open()
        note.tapFunc(4)
        note.click(R.id.tv_record)
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(R.id.ll_finish_action).performClick()
        idle()
        assertFalse(popup.isShowing)
    }

    @Test
    fun lockAndUnlock() {
        open().apply { paragraph().setText("秘密"); click(R.id.iv_lock) }.saveAndClose()
        // A note locked before saving is missing from stored() and found through queryAllLock
        // instead.
        assertTrue(stored().isEmpty())
        val locked = NoteViewModel(NoteRepository()).run { lockNoteList.after { queryAllLock() } }.single()
        open(locked).apply { click(R.id.iv_lock) }.saveAndClose()
        assertEquals("解锁成功，首页下拉刷新查看", toast())
        assertFalse(stored().single().isLock)
    }
}
