/*
 * Shows a month calendar of notes above a list of the notes for the selected day. initWyView sets
 * up the list, the calendar colours and the labels for today, and initWyData wires the buttons and
 * list clicks. Selecting a day calls onCalendarSelect, which stores the date in the choose fields
 * and asks NoteViewModel for that day's notes and for the month's notes. startObserve turns those
 * results into the list contents and into per-day markers on the calendar. onResume repeats both
 * queries for the stored date, so the screen reloads after returning from NewNoteActivityWy.
 */
package com.cytaria.memo.easy.wyui.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.cytaria.memo.easy.R
import memo.adapter.NoteSimpleAdapter
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.util.DateUtil
import com.cytaria.memo.easy.util.SPUtils
import com.cytaria.memo.easy.util.StatusBarUtil
import com.cytaria.memo.easy.vm.NoteViewModel
import com.cytaria.memo.easy.wyui.base.WyBaseVMActivity
import com.cytaria.memo.easy.wyui.input.NewNoteActivityWy

import org.jetbrains.anko.startActivity

import androidx.lifecycle.Observer

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class CalendarActivityWy : WyBaseVMActivity<NoteViewModel>(), CalendarView.OnCalendarSelectListener,
    CalendarView.OnYearChangeListener {

    /**
     * Selected date, first set to today in initWyView and then by onCalendarSelect; the three
     * values go straight into yyyy/MM/dd strings for queries and for new notes.
     */
    var chooseYear = 0
    var chooseMonth: Int = 0
    var chooseDay: Int = 0
    /**
     * Today's label, set once in initWyView; onCalendarSelect compares the selected label with it
     * to decide whether the "today" button is shown.
     */
    var currentTime = ""
    /**
     * Today as "year-month-day", set once; onCalendarSelect parses it as the reference for telling
     * past days apart.
     */
    var cc = ""

    /**
     * Assigned in initWyView; initWyData and the dayNotes observer dereference it with !!, so both
     * need initWyView to have run first.
     */
    var adapter: NoteSimpleAdapter? = null


    override fun setWyLayoutId(): Int = R.layout.calendar_activity_wy

    override fun initWyData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_pre_month).setOnClickListener {
            val calendarView = findViewById<CalendarView>(R.id.calendarView)
            calendarView.scrollToPre()

        }
        findViewById<ImageView>(R.id.iv_next_month).setOnClickListener {
            val calendarView = findViewById<CalendarView>(R.id.calendarView)
            calendarView.scrollToNext()
        }

        // The new note's time takes the selected date plus the current hour and minute, e.g.
        // selected 2024/3/5 at 14:07 gives "2024/3/5 14:7" parsed as yyyy/MM/dd HH:mm.
        findViewById<ImageView>(R.id.iv_calendar_add).setOnClickListener {
            val date = Date()
            val stringToDate = DateUtil.getStringToDate(
                "$chooseYear/$chooseMonth/$chooseDay ${date.hours}:${date.minutes}",
                "yyyy/MM/dd HH:mm"
            )
            startActivity<NewNoteActivityWy>(
                "calendarTime" to stringToDate
            )
        }

        // Jumps back to today and hides this button, which onCalendarSelect shows again once
        // another day is selected.
        findViewById<ImageView>(R.id.iv_calendar_today).setOnClickListener {
            val calendarView = findViewById<CalendarView>(R.id.calendarView)
            calendarView.scrollToCurrent()
            val rlCalendarAdd = findViewById<ImageView>(R.id.iv_calendar_today)
            rlCalendarAdd.visibility = View.INVISIBLE

        }
        // Opens the clicked note in the editor, passing the item itself as EXTRA_NOTE.
        adapter!!.setOnItemClickListener { adapter, view, position ->
            startActivity<NewNoteActivityWy>(
                "EXTRA_NOTE" to adapter.getItem(position)
            )
        }

    }

    override fun initWyView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_title));

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        findViewById<RecyclerView>(R.id.rv_calender).apply {
            layoutManager=linearLayoutManager
        }

        adapter = NoteSimpleAdapter()
        findViewById<RecyclerView>(R.id.rv_calender).adapter = adapter
        findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(this)
        findViewById<CalendarView>(R.id.calendarView).setOnYearChangeListener(this)

        // The "isNight" preference picks the colour set; the night branch sets only the week bar
        // colours, while the day branch also sets the day, month and lunar text colours.
        if (SPUtils.getInstance().getBoolean("isNight", false)) {
            val calendarView = findViewById<CalendarView>(R.id.calendarView)
            val weekBarBackground = resources.getColor(2131099784)
            val weekBarTextColor = resources.getColor(2131099729)
            calendarView.setWeeColor(weekBarBackground, weekBarTextColor)
        } else {
            val calendarView = findViewById<CalendarView>(R.id.calendarView)
            val weekBarBackground = resources.getColor(2131099785)
            val weekBarTextColor = resources.getColor(2131099708)
            calendarView.setWeeColor(weekBarBackground, weekBarTextColor)
            val themedCalendarView = findViewById<CalendarView>(R.id.calendarView)
            val textColor = resources.getColor(2131099729)
            val otherTextColor = resources.getColor(2131099712)
            val monthTextColor = resources.getColor(2131099708)
            val lunarTextColor = resources.getColor(2131099718)
            val otherLunarTextColor = resources.getColor(2131099718)
            themedCalendarView.setTextColor(
                textColor, monthTextColor, otherTextColor, lunarTextColor, otherLunarTextColor
            )
        }


        // The choose fields and both "today" strings are taken from the calendar's current date,
        // so the first queries in onResume use today.
        chooseYear = findViewById<CalendarView>(R.id.calendarView).curYear
        chooseMonth = findViewById<CalendarView>(R.id.calendarView).curMonth
        chooseDay = findViewById<CalendarView>(R.id.calendarView).curDay
        currentTime = chooseYear.toString() + "年" + chooseMonth + "月" + chooseDay + "日"
        cc = chooseYear.toString() + "-" + chooseMonth + "-" + chooseDay

        findViewById<TextView>(R.id.tv_current_date).text = currentTime
        val calendar: java.util.Calendar = java.util.Calendar.getInstance()
        calendar.time = Date(System.currentTimeMillis())
        var dayOfWeek = calendar.get(java.util.Calendar.DAY_OF_WEEK)
        // DAY_OF_WEEK counts from Sunday = 1; shift it so that Monday = 1 and Sunday = 7
        if (--dayOfWeek == 0) {
            dayOfWeek = 7
        }

        val weekDays =
            arrayListOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
        // The title shows today's weekday from the device clock, not the weekday of the selected
        // date; dayOfWeek runs 1..7, hence the index dayOfWeek - 1.
        findViewById<TextView>(R.id.tv_title).text = weekDays[dayOfWeek - 1]


    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {

    }

    /**
     * The library passes the tapped or scrolled-to day; calendar is dereferenced with !!, so a
     * null here throws.
     */
    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        chooseYear = calendar!!.year
        chooseMonth = calendar.month
        chooseDay = calendar.day
        val date =
            chooseYear.toString() + "年" + chooseMonth + "月" + chooseDay + "日"
        // This local cc holds the selected date and shadows the field, which is still read below
        // as this.cc for today.
        val cc = chooseYear.toString() + "-" + chooseMonth + "-" + chooseDay
        findViewById<TextView>(R.id.tv_current_date).text = date
        // Labels are built the same way as currentTime, so equal text means the selected day is
        // today.
        if (date != currentTime) {
            val rlCalendarAdd = findViewById<ImageView>(R.id.iv_calendar_today)
            rlCalendarAdd.visibility = View.VISIBLE
        } else {
            val rlCalendarAdd = findViewById<ImageView>(R.id.iv_calendar_today)
            rlCalendarAdd.visibility = View.INVISIBLE
        }
        mViewModel.queryCalender(  DateUtil.getStringToDate("$chooseYear/$chooseMonth/$chooseDay"))
        val pattern = SimpleDateFormat("yyyy-MM-dd")
        // The add button is hidden for days before today: with today 2024-3-5 and selection
        // 2024-3-4, today is after the selection, so the button is GONE; today and later days keep
        // it visible.
        val oldDate = pattern.parse(this.cc)
        val startTime = oldDate.after(pattern.parse(cc))
        if (startTime) {
            val rlCalendarAdd = findViewById<ImageView>(R.id.iv_calendar_add)
            rlCalendarAdd.visibility = View.GONE
        } else {
            val rlCalendarAdd = findViewById<ImageView>(R.id.iv_calendar_add)
            rlCalendarAdd.visibility = View.VISIBLE
        }
        // The end bound comes from java.util.Calendar, whose MONTH is zero-based, so setting it to
        // chooseMonth with the day left at 1 gives the first day of the next month: chooseMonth 3
        // gives "yyyy/04/01", and 12 rolls into January of the next year.
        val calendar: java.util.Calendar = java.util.Calendar.getInstance()
        calendar.clear();
        calendar.set(java.util.Calendar.YEAR, chooseYear)
        calendar.set(java.util.Calendar.MONTH, chooseMonth)
        val dateFormat = SimpleDateFormat("yyyy/MM/dd")
        val time = calendar.time
        val endDateStr = dateFormat.format(time)
        mViewModel.queryMonthCalender(
            DateUtil.getStringToDate("$chooseYear/$chooseMonth/1"),
            DateUtil.getStringToDate("$endDateStr")
        )

    }

    override fun onResume() {
        super.onResume()

        // Same two queries as onCalendarSelect, run for the stored date so both lists refresh when
        // the screen returns to the foreground.
        mViewModel.queryCalender(  DateUtil.getStringToDate("$chooseYear/$chooseMonth/$chooseDay"))
        val calendar: java.util.Calendar = java.util.Calendar.getInstance()
        calendar.clear();
        calendar.set(java.util.Calendar.YEAR, chooseYear)
        calendar.set(java.util.Calendar.MONTH, chooseMonth)
        val dateFormat = SimpleDateFormat("yyyy/MM/dd")
        val time = calendar.time
        val endDateStr = dateFormat.format(time)
        mViewModel.queryMonthCalender(
            DateUtil.getStringToDate("$chooseYear/$chooseMonth/1"),
            DateUtil.getStringToDate("$endDateStr")
        )
    }

    override fun onYearChange(year: Int) {

    }

    override fun initVM(): NoteViewModel = getViewModel()

    override fun startObserve() {
        // Day results are shown newest first.
        mViewModel.dayNotes.observe(this, Observer<List<NoteDetailsBean>> { result ->

            val list = result.sortedByDescending { it.createTime }
            adapter!!.setList(list)
        })
        // Sorting newest first means the first note met for each day is that day's newest, and its
        // title becomes the day's marker.
        mViewModel.monthNotes.observe(this, Observer<List<NoteDetailsBean>> { result ->
            //events日历覆盖物
            val list = result.sortedByDescending { it.createTime }
            val sdf = SimpleDateFormat("yyyy/MM/dd")

            val map = HashMap<String, Calendar>()
            var a = ArrayList<String>()
            list.forEachIndexed { index, noteDetailsBean ->
                val dateString = sdf.format(noteDetailsBean.createTime)
                val split = dateString.split("/")
                var title = noteDetailsBean.title
                // Titles longer than four characters are cut to four plus "...", e.g. "Shopping"
                // becomes "Shop...".
                if (title.length > 4) {
                    title = title.substring(0, 4) + "..."

                }

                // The list a records days already marked, so every later, older note on the same
                // day is skipped.
                if (!a.contains(dateString)) {
                    val calendar = getSchemeCalendar(
                        split[0].toInt(), split[1].toInt(), split[2].toInt(),
                        title
                    )
                    // The marker map is keyed by the marker Calendar's own toString().
                    map[calendar.toString()] = getSchemeCalendar(
                        split[0].toInt(), split[1].toInt(), split[2].toInt(),
                        title
                    )
                    a.add(dateString)
                }


            }

            // Hands the whole map to the calendar in one call, each time the month results change.
            findViewById<CalendarView>(R.id.calendarView).setSchemeDate(map)

        })
    }

    /**
     * Builds one day marker carrying the given text as its scheme, drawn in R.color.themeColor.
     */
    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        scheme: String
    ): Calendar {

        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.scheme = scheme
        calendar.schemeColor = resources.getColor(R.color.themeColor)

        return calendar
    }
}
