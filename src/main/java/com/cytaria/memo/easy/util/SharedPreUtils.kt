package com.cytaria.memo.easy.util

import android.content.Context
import android.content.SharedPreferences
import com.cytaria.memo.easy.wyapp.WyMyApplication

/**
 * Settings in the "share_data" SharedPreferences file. The value's type (String, Int, Long,
 * Float, Boolean) picks how it is stored; getParam reads with the type of its default.
 */
class SharedPreUtils private constructor(private val sp: SharedPreferences) {

    companion object {
        /** A view of the application's current preferences file (not cached, so it follows a new Application). */
        @JvmStatic
        fun getInstance(): SharedPreUtils =
            SharedPreUtils(WyMyApplication.CONTEXT.getSharedPreferences("share_data", Context.MODE_PRIVATE))
    }

    fun setParam(key: String, value: Any?) {
        val editor = sp.edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value?.toString())
        }
        editor.apply()
    }

    fun getParam(key: String, defaultValue: Any): Any? = when (defaultValue) {
        is Int -> sp.getInt(key, defaultValue)
        is Long -> sp.getLong(key, defaultValue)
        is Float -> sp.getFloat(key, defaultValue)
        is Boolean -> sp.getBoolean(key, defaultValue)
        else -> sp.getString(key, defaultValue.toString())
    }
}
