/*
 * Each tap flips currentLock and picks one of four icons from that flag and isNight. It then shows
 * 保存 on the save button and sets isEdit, so the new lock state counts as an unsaved change.
 */
package com.cytaria.memo.easy.wyui.input

import android.view.View
import com.cytaria.memo.easy.R
import kotlinx.android.synthetic.main.activity_new_note.iv_lock
import kotlinx.android.synthetic.main.activity_new_note.tv_save

/** The lock button: toggles the lock the note gets on saving, and shows it. */
class LockClickListener(private val activity: NewNoteActivityWy) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.currentLock = !activity.currentLock
        activity.iv_lock.setImageResource(
            if (activity.currentLock) {
                if (activity.isNight) R.drawable.ic_lock_on_night else R.drawable.ic_lock_on
            } else {
                if (activity.isNight) R.drawable.ic_lock_off_night else R.drawable.ic_lock_off
            }
        )
        activity.tv_save.text = "保存"
        activity.isEdit = true
    }
}
