/*
 * Tests CalendarActivityWy by seeding notes on chosen days through a NoteViewModel, opening the
 * activity and reading day cells found by their yyyyMMdd tag. A day with notes shows its number
 * and a title, and picking a day lists its notes. The month arrows and the today button move the
 * view and toggle the today and add icons, and add passes the picked day's time to the new-note
 * screen. Dates are built relative to the current month, so the checks hold on any run date.
 */
package com.cytaria.memo.easy.wyui.home

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.db.NoteRepository
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.repository.db.NoteDatabase
import com.cytaria.memo.easy.vm.NoteViewModel
import com.cytaria.memo.easy.wyui.input.NewNoteActivityWy
import com.haibin.calendarview.CalendarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The user zone UTC+8 comes from the surefire argLine; days below are local days. */
@RunWith(RobolectricTestRunner::class)
class CalendarJobsTest {
    private lateinit var vm: NoteViewModel
    /**
     * Uses the same pattern as the tags on the calendar's day cells, so findViewWithTag can find a
     * day.
     */
    private val key = SimpleDateFormat("yyyyMMdd")

    @Before
    fun setUp() {
        NoteDatabase.instance.openHelper.writableDatabase.execSQL("DELETE FROM note")
        vm = NoteViewModel(NoteRepository())
    }

    @After
    fun tearDown() = stopKoin()

    private fun waitUntil(cond: () -> Boolean) {
        // Runs 500 rounds of 20 ms, about 10 s of real time, before failing.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Noon of the given day of the month [monthStep] months from now. */
    private fun day(monthStep: Int, day: Int): Date = Calendar.getInstance().apply {
        // The month moves before the day is set, and only days up to 20 are used, which every
        // month has. Noon keeps the time well inside that local day.
        add(Calendar.MONTH, monthStep)
        set(Calendar.DAY_OF_MONTH, day)
        set(Calendar.HOUR_OF_DAY, 12)
    }.time

    private fun note(title: String, time: Date) {
        vm.operationResult.value = false
        // createTime decides which calendar day the note belongs to. The category is fixed at 1.
        vm.saveNote(NoteDetailsBean(createTime = time.time, categoryId = 1, title = title))
        waitUntil { vm.operationResult.value == true }
    }

    private fun open() = Robolectric.buildActivity(CalendarActivityWy::class.java).setup().get()

    /**
     * Yields null when the day is not in the month on screen, so tests move to that month before
     * asking for its cell.
     */
    private fun cell(act: CalendarActivityWy, date: Date) =
        act.findViewById<CalendarView>(R.id.calendarView).findViewWithTag<TextView>(key.format(date))

    private fun text(act: CalendarActivityWy, id: Int) = act.findViewById<TextView>(id).text.toString()

    private fun dateText(d: Date) = SimpleDateFormat("yyyy年M月d日").format(d)

    private fun listedTitles(act: CalendarActivityWy): List<String> {
        // Measured and laid out so the RecyclerView binds its rows without a window.
        val rv = act.findViewById<RecyclerView>(R.id.rv_calender)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 3000)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.text_title).text.toString() }
    }

    @Test
    fun marksDaysWithNoteTitleAndListsPickedDay() {
        note("买菜清单明天", day(0, 10))
        note("看书", day(0, 20))
        val act = open()
        // The six-character title is cut to its first four characters plus "...", and the
        // two-character one is shown whole. A day without notes shows only its number.
        waitUntil { cell(act, day(0, 10)).text.toString() == "10\n买菜清单..." }
        assertEquals("20\n看书", cell(act, day(0, 20)).text.toString())
        assertEquals("11", cell(act, day(0, 11)).text.toString())

        // Picking a day updates the header date and lists only that day's notes.
        cell(act, day(0, 20)).performClick()
        assertEquals(dateText(day(0, 20)), text(act, R.id.tv_current_date))
        waitUntil { listedTitles(act) == listOf("看书") }
    }

    @Test
    fun turnsMonthsAndGoesBackToToday() {
        note("下月", day(1, 5))
        val act = open()
        // Next month puts the first of that month in the header and reveals the back-to-today
        // icon.
        act.findViewById<View>(R.id.iv_next_month).performClick()
        assertEquals(dateText(day(1, 1)), text(act, R.id.tv_current_date))
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.iv_calendar_today).visibility)
        waitUntil { cell(act, day(1, 5)).text.toString() == "5\n下月" }

        // Two steps back reach the month before the current one, where the add icon is hidden.
        act.findViewById<View>(R.id.iv_pre_month).performClick()
        act.findViewById<View>(R.id.iv_pre_month).performClick()
        assertEquals(dateText(day(-1, 1)), text(act, R.id.tv_current_date))
        assertEquals(View.GONE, act.findViewById<View>(R.id.iv_calendar_add).visibility)

        // Back to today, the today icon becomes INVISIBLE and keeps its space, and the add icon
        // shows again.
        act.findViewById<View>(R.id.iv_calendar_today).performClick()
        assertEquals(dateText(Date()), text(act, R.id.tv_current_date))
        assertEquals(View.INVISIBLE, act.findViewById<View>(R.id.iv_calendar_today).visibility)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.iv_calendar_add).visibility)
    }

    @Test
    fun newNoteOnPickedDayCarriesThatDate() {
        val act = open()
        act.findViewById<View>(R.id.iv_next_month).performClick()
        cell(act, day(1, 10)).performClick()
        act.findViewById<View>(R.id.iv_calendar_add).performClick()
        val started = shadowOf(act).nextStartedActivity
        assertEquals(NewNoteActivityWy::class.java.name, started.component!!.className)
        val time = started.getLongExtra("calendarTime", 0)
        // Only the day is compared. A time after now shows the value came from the picked future
        // day rather than from the clock.
        assertEquals(key.format(day(1, 10)), key.format(Date(time)))
        assertTrue(time > System.currentTimeMillis())
    }
}
