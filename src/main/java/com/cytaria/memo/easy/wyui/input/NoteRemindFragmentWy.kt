package com.cytaria.memo.easy.wyui.input

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.util.ToastUtils
import com.cytaria.memo.easy.wyui.base.WyBaseFragment
import d.e.a.b.a
import d.e.a.c.e_2
import d.e.a.e.f_2
import java.util.Date

class NoteRemindFragmentWy : WyBaseFragment() {

    companion object {
        fun newInstance(): NoteRemindFragmentWy {
            val args = Bundle()
            val fragment = NoteRemindFragmentWy()
            fragment.arguments = args
            return fragment
        }
    }

    override fun setWyLayoutResId(): Int = R.layout.fragment_note_remind

    var onTimeSelectListener: ((Date) -> Unit)? = null

    override fun initWyData() {

    }

    override fun initWyView() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val timeSelectListener = e_2 { date, _ ->
            //选中的时间
            if (date < Date()) {
                ToastUtils.showLong("提醒时间已过时")
                return@e_2
            }
            onTimeSelectListener?.invoke(date)
        }
        val pickerOptions = a(2)
        pickerOptions.A = context
        pickerOptions.a = timeSelectListener
        // The root view must be a ViewGroup, or this cast throws.
        pickerOptions.y = view as ViewGroup
        pickerOptions.d = booleanArrayOf(true, true, true, true, true, false)
        val pvTimePicker = f_2(pickerOptions)
        // Show the picker inside the fragment's view, without animation
        pvTimePicker.m = view
        pvTimePicker.n = false
        // Only one of the two display paths runs. Animation is off because it was disabled just
        // above.
        if (pvTimePicker.c()) {
            pvTimePicker.l?.show()
        } else if (!pvTimePicker.d()) {
            pvTimePicker.j = true
            pvTimePicker.e.y.addView(pvTimePicker.c)
            if (pvTimePicker.n) {
                pvTimePicker.b_3.startAnimation(pvTimePicker.i)
            }
            pvTimePicker.c.requestFocus()
        }
        // The cancel view is optional in the layout and is wired up only when present.
        view.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            pvTimePicker.e()
        }
    }
}
