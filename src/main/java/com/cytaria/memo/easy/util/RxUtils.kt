package com.cytaria.memo.easy.util

import android.os.SystemClock
import android.view.View

object RxUtils {

    private const val WINDOW_MS = 1000L

    interface OnEvent {
        fun onEventClick()
    }

    /** Click listener that ignores taps within one second of the last accepted tap on that view. */
    @JvmStatic
    fun doubleClick(view: View, onEvent: OnEvent) {
        var lastTime = -WINDOW_MS
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - lastTime >= WINDOW_MS) {
                lastTime = now
                onEvent.onEventClick()
            }
        }
    }
}
