package com.cytaria.memo.easy.util

import android.widget.Toast
import com.cytaria.memo.easy.wyapp.WyMyApplication

/** Toasts with the application context; callable from any thread. */
object ToastUtils {

    @JvmStatic
    fun showShort(text: CharSequence?) = show(text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showLong(text: CharSequence?) = show(text, Toast.LENGTH_LONG)

    private fun show(text: CharSequence?, duration: Int) {
        ThreadUtils.runOnUiThread {
            Toast.makeText(WyMyApplication.CONTEXT, text ?: "null", duration).show()
        }
    }
}
