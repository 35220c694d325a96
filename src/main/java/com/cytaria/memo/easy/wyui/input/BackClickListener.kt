/*
 * Sends taps on the editor's back button through the activity's own onBackPressed handling.
 */
package com.cytaria.memo.easy.wyui.input

import android.view.View

/** The editor's back button: the same as the back key. */
class BackClickListener(private val activity: NewNoteActivityWy) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
