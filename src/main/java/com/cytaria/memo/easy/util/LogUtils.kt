package com.cytaria.memo.easy.util

import android.util.Log

object LogUtils {
    @JvmStatic
    fun eTag(tag: String, msg: Any?) {
        Log.e(tag, msg.toString())
    }
}
