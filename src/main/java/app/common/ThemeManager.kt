/*
 * Reads the saved theme resource id from MMKV, falling back to a fixed default.
 */
package app.common

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

object ThemeManager {
    private val gson by lazy { Gson() }

    fun getTheme():Int{
       return MMKV.defaultMMKV().getInt("theme", 2131755016)
    }
}
