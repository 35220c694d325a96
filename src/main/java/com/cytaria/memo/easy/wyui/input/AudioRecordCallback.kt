/*
 * Shows recording errors to the user as a toast with the given message.
 */
package com.cytaria.memo.easy.wyui.input

import app.common.showToast

/** Tells the user when the microphone could not be started. */
class AudioRecordCallback {
    fun onError(message: String) = showToast(message)
}
