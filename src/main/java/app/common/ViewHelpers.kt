/*
 * Small UI helpers for colour lookup, mobile number checks and per-view edit data kept as a view
 * tag, plus seek bar listening and long toasts posted to the UI thread.
 */
package app.common

import android.annotation.SuppressLint
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.cytaria.memo.easy.bean.EditDataBean
import com.cytaria.memo.easy.util.ThreadUtils
import com.cytaria.memo.easy.wyapp.WyMyApplication
import java.util.regex.Pattern

/**
 * 获取 Context 中的颜色
 */
fun View.color(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

fun isMobileValid(mobile: String): Boolean {
    return try {
        // Accepts exactly 11 digits that start with 1 then 3 to 9; e.g. 13812345678 passes and
        // 12812345678 fails.
        Pattern.compile("^1[3-9]\\d{9}$").matcher(mobile).matches()
    } catch (e: Exception) {
        false
    }
}

@get:SuppressLint("ResourceType")
var View.editData: EditDataBean
    get() {
        // Creates and stores a bean on the first read, so later reads return that same instance
        // until the setter replaces it.
        var editData = getTag(2131296901) as? EditDataBean
        if (editData == null) {
            editData = EditDataBean()
            setTag(2131296901, editData)
        }
        return editData!!
    }
    @SuppressLint("ResourceType")
    set(value) {
        return setTag(2131296901, value)
    }

/**
 * SeekBar 扩展函数
 */
fun SeekBar.setOnProgressChanged(onProgressChanged: (seekBar: SeekBar?, progress: Int, fromUser: Boolean) -> Unit) {
    // Replaces any listener already set, and only progress changes reach the lambda.
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            onProgressChanged.invoke(seekBar, progress, fromUser)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }
    })
}

fun showToast(str: String) {
    // Posting to the UI thread lets background callers show a toast.
    ThreadUtils.runOnUiThread {
        Toast.makeText(WyMyApplication.CONTEXT, str, Toast.LENGTH_LONG).show()
    }
}
