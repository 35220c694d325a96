/*
 * A plain Dialog with no title whose whole content is one padded TextView holding a tip string.
 * Any type other than "0" gets the storage tip. The padding is 16 dp turned into pixels (48 px at
 * density 3.0), and the window sits at the top of the screen.
 */
package com.cytaria.memo.easy.wyui.splash

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.Window
import android.widget.TextView
import com.cytaria.memo.easy.R

/**
 * Explains, above the system prompt, why a permission is asked: type "0" phone state, "1" storage.
 */
class PermissionDialog(activity: Activity, type: String) : Dialog(activity) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        setContentView(TextView(activity).apply {
            setPadding(padding, padding, padding, padding)
            setText(if (type == "0") R.string.permission_tip_phone else R.string.permission_tip_storage)
        })
        window?.setGravity(Gravity.TOP)
    }
}
