package com.cytaria.memo.easy.util

import android.content.Context
import android.content.SharedPreferences
import com.cytaria.memo.easy.wyapp.WyMyApplication

/** Plain key/value settings kept in the "spUtils" SharedPreferences file. */
class SPUtils private constructor(private val sp: SharedPreferences) {

    companion object {
        /** A view of the application's current preferences file (not cached, so it follows a new Application). */
        @JvmStatic
        fun getInstance(): SPUtils =
            SPUtils(WyMyApplication.CONTEXT.getSharedPreferences("spUtils", Context.MODE_PRIVATE))
    }

    fun put(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun put(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun put(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun getString(key: String, defaultValue: String?): String? = sp.getString(key, defaultValue)

    fun getInt(key: String, defaultValue: Int): Int = sp.getInt(key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sp.getBoolean(key, defaultValue)
}
