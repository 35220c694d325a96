/*
 * Each run builds a new Message carrying the text from computeTime() and sends it to
 * startTimehandler, because a sent Message must not be reused.
 */
package com.cytaria.memo.easy.wyui.input

import android.os.Message
import java.util.TimerTask

/** Ticks the record popup's clock once a run; the handler shows the text on the UI thread. */
class ClockTimerTask(private val activity: NewNoteActivityWy) : TimerTask() {
    override fun run() {
        val message = Message()
        message.obj = activity.computeTime()
        activity.startTimehandler.sendMessage(message)
    }
}
