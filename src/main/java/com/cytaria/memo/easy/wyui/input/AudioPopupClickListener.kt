/*
 * A tap on the finish button disables it, stops the clock, sets the activity's hour, minute and
 * second counters back to zero, stops the recorder and dismisses the popup last.
 */
package com.cytaria.memo.easy.wyui.input

import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

/**
 * The record popup's finish button: stops the clock and the recorder, then closes the popup,
 * whose dismiss listener adds the recording to the note.
 */
class AudioPopupClickListener(
    private val activity: NewNoteActivityWy,
    private val finishAction: LinearLayout,
    private val popWindow: PopupWindow
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Stopping waits for the WAV file, so a second tap meanwhile is ignored.
        finishAction.isEnabled = false
        activity.stopTimer()
        activity.mHour = 0
        activity.mMin = 0
        activity.mSecond = 0
        // Throws if no recorder was set on the activity. The recorder is stopped before the
        // dismiss, so the dismiss listener finds a finished recording.
        activity.audioRecorder!!.stop()
        popWindow.dismiss()
    }
}
