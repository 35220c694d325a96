/*
 * The anonymous TypeToken in fromJson keeps the List<EditDataBean> type at runtime, so Gson builds
 * beans rather than maps.
 */
package com.cytaria.memo.easy.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Stores a note's content list as JSON text. */
class EditDataTypeConverter {
    private val gson = Gson()

    fun toJson(content: List<EditDataBean>): String = gson.toJson(content)

    fun fromJson(json: String): List<EditDataBean> =
        gson.fromJson(json, object : TypeToken<List<EditDataBean>>() {}.type)
}
