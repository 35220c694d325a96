package com.cytaria.memo.easy.wyui.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.haibin.calendarview.BaseMonthView
import com.haibin.calendarview.BaseWeekView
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

import d.i.a.f_2

import e.p.q
import e.y.r

import h.a.w1.s

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class CalendarActivityWy : WyBaseVMActivity<NoteViewModel>(), CalendarView.OnCalendarSelectListener,
    CalendarView.OnYearChangeListener {

    /**
     * chooseMonth goes straight into yyyy/MM/dd strings below, so it is used as a 1-based month.
     */
    var chooseYear = 0
    var chooseMonth: Int = 0
    var chooseDay: Int = 0
    var currentTime = ""
    /**
     * cc and currentTime hold the start-up day and are assigned only in initWyView.
     * onCalendarSelect compares the selected day against them.
     */
    var cc = ""

    var adapter: NoteSimpleAdapter? = null


    override fun setWyLayoutId(): Int = R.layout.calendar_activity_wy

    override fun initWyData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_pre_month).setOnClickListener {
            val calendarView = findViewById<CalendarView>(R.id.calendarView)
            // Only the first visible of e_4, c and b is stepped back one item, checked in that
            // order.
            if (calendarView.e_4.visibility == View.VISIBLE) {
                calendarView.e_4.setCurrentItem(
                    calendarView.e_4.currentItem - 1,
                    false
                )
            } else if (calendarView.c.visibility == View.VISIBLE) {
                calendarView.c.setCurrentItem(calendarView.c.currentItem - 1, false)
            } else {
                calendarView.b.setCurrentItem(calendarView.b.currentItem - 1, false)
            }

        }
        findViewById<ImageView>(R.id.iv_next_month).setOnClickListener {
            val calendarView = findViewById<CalendarView>(R.id.calendarView)
            // Same order as the previous-month button, stepping forward one item.
            if (calendarView.e_4.visibility == View.VISIBLE) {
                calendarView.e_4.setCurrentItem(
                    calendarView.e_4.currentItem + 1,
                    false
                )
            } else if (calendarView.c.visibility == View.VISIBLE) {
                calendarView.c.setCurrentItem(calendarView.c.currentItem + 1, false)
            } else {
                calendarView.b.setCurrentItem(calendarView.b.currentItem + 1, false)
            }
        }

        findViewById<ImageView>(R.id.iv_calendar_add).setOnClickListener {
            val date = Date()
            // The selected day is combined with the current clock hour and minute, so the new note
            // gets today's time on the chosen date.
            val stringToDate = DateUtil.getStringToDate(
                "$chooseYear/$chooseMonth/$chooseDay ${date.hours}:${date.minutes}",
                "yyyy/MM/dd HH:mm"
            )
            k.a.a.c.a.b(
                this,
                NewNoteActivityWy::class.java,
                arrayOf<Pair<String, Any?>>("calendarTime" to stringToDate)
            )
        }

        findViewById<ImageView>(R.id.iv_calendar_today).setOnClickListener {
            val calendarView = findViewById<CalendarView>(R.id.calendarView)
            // The jump runs only when this check on a.m0 passes. The button below is hidden either
            // way.
            if (calendarView.a(calendarView.a.m0)) {
                val calendar = calendarView.a.b()
                if (calendarView.a.t0 != null && calendarView.a.t0.b(
                        calendar
                    )
                ) {
                    calendarView.a.t0.a(calendar, false)
                } else {
                    calendarView.a.E0 = calendarView.a.b()
                    calendarView.a.F0 =
                        calendarView.a.E0
                    calendarView.a.f()
                    calendarView.f.a(
                        calendarView.a.E0,
                        calendarView.a.b,
                        false
                    )

                    if (calendarView.b.visibility == View.VISIBLE) {
                        // s0 stays true only when the current item actually has to change to k.
                        calendarView.b.s0 = true
                        // Each year adds 12 items. With m0 five years and two months past b0/d0, k
                        // = 5*12 + 2 = 62.
                        val k = (calendarView.b.l0.m0.year - calendarView.b.l0.b0) * 12 + calendarView.b.l0.m0.month - calendarView.b.l0.d0
                        if (calendarView.b.currentItem == k) {
                            calendarView.b.s0 = false
                        }
                        calendarView.b.setCurrentItem(k, false)
                        val baseMonthView =
                            calendarView.b.findViewWithTag<View>(k) as BaseMonthView?
                        if (baseMonthView != null) {
                            baseMonthView.setSelectedCalendar(calendarView.b.l0.m0)
                            baseMonthView.invalidate()
                            if (calendarView.b.p0 != null) {
                                calendarView.b.p0.k(
                                    baseMonthView.i(
                                        calendarView.b.l0.m0
                                    )
                                )
                            }
                        }
                        if (calendarView.b.l0.u0 != null && calendarView.b.visibility == View.VISIBLE) {
                            calendarView.b.l0.u0.onCalendarSelect(
                                calendarView.b.l0.E0,
                                false
                            )
                        }
                        calendarView.c.B(calendarView.a.F0, false)
                    } else {
                        // Same rule as s0 above: n0 stays true only when the item really moves.
                        calendarView.c.n0 = true
                        val weekPosition = r.B0(
                            calendarView.c.l0.m0,
                            calendarView.c.l0.b0,
                            calendarView.c.l0.d0,
                            calendarView.c.l0.f0,
                            calendarView.c.l0.b
                        ) - 1
                        if (calendarView.c.currentItem == weekPosition) {
                            calendarView.c.n0 = false
                        }
                        calendarView.c.setCurrentItem(
                            weekPosition,
                            false
                        )

                        val baseWeekView =
                            calendarView.c.findViewWithTag<View>(weekPosition) as BaseWeekView?
                        if (baseWeekView != null) {
                            baseWeekView.k(
                                calendarView.c.l0.m0,
                                false
                            )
                            baseWeekView.setSelectedCalendar(calendarView.c.l0.m0)
                            baseWeekView.invalidate()
                        }
                        if (calendarView.c.l0.u0 != null && calendarView.c.visibility == View.VISIBLE) {
                            calendarView.c.l0.u0.onCalendarSelect(
                                calendarView.c.l0.E0,
                                false
                            )
                        }
                        if (calendarView.c.visibility == View.VISIBLE) {
                            (calendarView.c.l0.y0 as f_2).b(
                                calendarView.c.l0.m0, false
                            )
                        }
                        calendarView.c.m0.l(
                            r.C0(
                                calendarView.c.l0.m0,
                                calendarView.c.l0.b
                            )
                        )
                    }
                    // e_4 is moved by whole years, counted from e_4.l0.b0.
                    calendarView.e_4.setCurrentItem(
                        calendarView.a.m0.year - calendarView.e_4.l0.b0,
                        false
                    )
                }
            }
            // Once the jump is done, the today button is hidden, matching the rule in
            // onCalendarSelect.
            val rlCalendarAdd = findViewById<ImageView>(R.id.iv_calendar_today)
            rlCalendarAdd.visibility = View.INVISIBLE

        }
        // adapter is only assigned in initWyView. This line throws if that has not run first.
        adapter!!.setOnItemClickListener { adapter, view, position ->
            k.a.a.c.a.b(
                this,
                NewNoteActivityWy::class.java,
                arrayOf<Pair<String, Any?>>("EXTRA_NOTE" to adapter.getItem(position))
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

        // The isNight preference defaults to false. Only the day branch also recolors the day and
        // lunar text.
        if (SPUtils.getInstance().getBoolean("isNight", false)) {
            val calendarView = findViewById<CalendarView>(R.id.calendarView)
            val weekBarBackground = resources.getColor(2131099784)
            val weekBarTextColor = resources.getColor(2131099729)
            if (calendarView.f != null) {
                calendarView.f.setBackgroundColor(weekBarBackground)
                calendarView.f.setTextColor(weekBarTextColor)
            }
        } else {
            val calendarView = findViewById<CalendarView>(R.id.calendarView)
            val weekBarBackground = resources.getColor(2131099785)
            val weekBarTextColor = resources.getColor(2131099708)
            if (calendarView.f != null) {
                calendarView.f.setBackgroundColor(weekBarBackground)
                calendarView.f.setTextColor(weekBarTextColor)
            }
            val themedCalendarView = findViewById<CalendarView>(R.id.calendarView)
            val textColor = resources.getColor(2131099729)
            val otherTextColor = resources.getColor(2131099712)
            val monthTextColor = resources.getColor(2131099708)
            val lunarTextColor = resources.getColor(2131099718)
            val otherLunarTextColor = resources.getColor(2131099718)
            val delegate = themedCalendarView.a
            // New colors are applied only when the delegate and both b and c exist. Otherwise just
            // the week bar colors above take effect.
            if (delegate != null) {
                val monthPager: ViewGroup? = themedCalendarView.b
                if (monthPager != null && themedCalendarView.c != null) {
                    delegate.e_4 = textColor
                    delegate.j = monthTextColor
                    delegate.k = otherTextColor
                    delegate.n = lunarTextColor
                    delegate.o_2 = otherLunarTextColor
                    // Redraw the already created month and week pages with the new colors
                    for (i in 0 until monthPager.childCount) {
                        // Every child must be a BaseMonthView, or the cast throws.
                        val monthView = monthPager.getChildAt(i) as BaseMonthView
                        monthView.g()
                        monthView.invalidate()
                    }
                    val weekPager: ViewGroup = themedCalendarView.c
                    for (i in 0 until weekPager.childCount) {
                        val weekView = weekPager.getChildAt(i) as BaseWeekView
                        weekView.g()
                        weekView.invalidate()
                    }
                }
            }
        }


        chooseYear = findViewById<CalendarView>(R.id.calendarView).curYear
        chooseMonth = findViewById<CalendarView>(R.id.calendarView).curMonth
        chooseDay = findViewById<CalendarView>(R.id.calendarView).curDay
        // Two forms of the same day: one for display, and one in y-M-d form that
        // SimpleDateFormat("yyyy-MM-dd") can parse back even without zero padding.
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

        // The index is dayOfWeek - 1, so Monday picks the first entry and Sunday the seventh.
        val weekDays =
            arrayListOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
        findViewById<TextView>(R.id.tv_title).text = weekDays[dayOfWeek - 1]


    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {

    }

    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        // A null calendar throws here.
        chooseYear = calendar!!.year
        chooseMonth = calendar.month
        chooseDay = calendar.day
        val date =
            chooseYear.toString() + "年" + chooseMonth + "月" + chooseDay + "日"
        // This local cc shadows the field. The field still holds the start-up day, and this.cc
        // below reads it.
        val cc = chooseYear.toString() + "-" + chooseMonth + "-" + chooseDay
        findViewById<TextView>(R.id.tv_current_date).text = date
        // The strings are equal only for the same year, month and day, so the today button shows
        // only away from the start-up day.
        if (date != currentTime) {
            val rlCalendarAdd = findViewById<ImageView>(R.id.iv_calendar_today)
            rlCalendarAdd.visibility = View.VISIBLE
        } else {
            val rlCalendarAdd = findViewById<ImageView>(R.id.iv_calendar_today)
            rlCalendarAdd.visibility = View.INVISIBLE
        }
        mViewModel.queryCalender(  DateUtil.getStringToDate("$chooseYear/$chooseMonth/$chooseDay"))
        val pattern = SimpleDateFormat("yyyy-MM-dd")
        val oldDate = pattern.parse(this.cc)
        // True when the selected day is earlier than the start-up day. The add button is then
        // removed for past days.
        val startTime = oldDate.after(pattern.parse(cc))
        if (startTime) {
            val rlCalendarAdd = findViewById<ImageView>(R.id.iv_calendar_add)
            rlCalendarAdd.visibility = View.GONE
        } else {
            val rlCalendarAdd = findViewById<ImageView>(R.id.iv_calendar_add)
            rlCalendarAdd.visibility = View.VISIBLE
        }
        val calendar: java.util.Calendar = java.util.Calendar.getInstance()
        // clear() leaves the day at 1 and the time at midnight.
        calendar.clear();
        calendar.set(java.util.Calendar.YEAR, chooseYear)
        // java.util.Calendar months are 0-based, so this lands on the 1st of the month after the
        // selected one. For example, chooseMonth 3 is read as index 3, the fourth month. Month 12
        // rolls into January of the next year.
        calendar.set(java.util.Calendar.MONTH, chooseMonth)
        val dateFormat = SimpleDateFormat("yyyy/MM/dd")
        val time = calendar.time
        val endDateStr = dateFormat.format(time)
        // The month query runs from the 1st of the selected month up to the 1st of the following
        // month.
        mViewModel.queryMonthCalender(
            DateUtil.getStringToDate("$chooseYear/$chooseMonth/1"),
            DateUtil.getStringToDate("$endDateStr")
        )

    }

    override fun onResume() {
        super.onResume()

        // Both queries rerun on every resume, with the same month-end rule as onCalendarSelect.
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

    override fun initVM(): NoteViewModel = s.m(this, NoteViewModel::class, null, null) as NoteViewModel

    override fun startObserve() {
        mViewModel.trashNotes.d(this, q<List<NoteDetailsBean>> { result ->

            val list = result.sortedByDescending { it.createTime }
            adapter!!.setList(list)
        })
        mViewModel.monthNotes.d(this, q<List<NoteDetailsBean>> { result ->
            //events日历覆盖物
            val list = result.sortedByDescending { it.createTime }
            val sdf = SimpleDateFormat("yyyy/MM/dd")

            val map = HashMap<String, Calendar>()
            var a = ArrayList<String>()
            list.forEachIndexed { index, noteDetailsBean ->
                val dateString = sdf.format(noteDetailsBean.createTime)
                val split = dateString.split("/")
                var title = noteDetailsBean.title
                // Titles longer than 4 characters are cut to 4 plus "...".
                if (title.length > 4) {
                    title = title.substring(0, 4) + "..."

                }

                // a records days that already have a marker, so each day gets only one entry in
                // map.
                if (!a.contains(dateString)) {
                    val calendar = getSchemeCalendar(
                        split[0].toInt(), split[1].toInt(), split[2].toInt(),
                        title
                    )
                    map[calendar.toString()] = getSchemeCalendar(
                        split[0].toInt(), split[1].toInt(), split[2].toInt(),
                        title
                    )
                    a.add(dateString)
                }


            }

            findViewById<CalendarView>(R.id.calendarView).setSchemeDate(map)

        })
    }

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
        // Every marker uses the same themeColor, whatever the note.
        calendar.schemeColor = resources.getColor(R.color.themeColor)

        return calendar
    }
}
