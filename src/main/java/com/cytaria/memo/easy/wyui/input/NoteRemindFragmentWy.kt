/*
 * Hosts a date-time picker inside the fragment's own layout and passes each future time the user
 * confirms to onTimeSelectListener. The picker is built in onViewCreated because it needs the
 * created root view as its container.
 */
package com.cytaria.memo.easy.wyui.input

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.util.ToastUtils
import com.cytaria.memo.easy.wyui.base.WyBaseFragment
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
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
        // A time earlier than now is rejected with a toast and never reaches the callback.
        val timeSelectListener = OnTimeSelectListener { date, _ ->
            //选中的时间
            if (date < Date()) {
                ToastUtils.showLong("提醒时间已过时")
                return@OnTimeSelectListener
            }
            onTimeSelectListener?.invoke(date)
        }
        val pickerOptions = PickerOptions(PickerOptions.TYPE_PICKER_TIME)
        pickerOptions.context = context
        pickerOptions.timeSelectListener = timeSelectListener
        // The fragment's root view must be a ViewGroup, or this cast throws.
        pickerOptions.decorView = view as ViewGroup
        // Shows year, month, day, hour and minute, and hides seconds.
        pickerOptions.type = booleanArrayOf(true, true, true, true, true, false)
        val pvTimePicker = TimePickerView(pickerOptions)
        // Show the picker inside the fragment's view, without animation
        pvTimePicker.show(view, false)
        // The cancel button is optional in the layout; when it is present, it only hides the
        // picker.
        view.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            pvTimePicker.dismiss()
        }
    }
}
