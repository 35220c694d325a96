package com.cytaria.memo.easy.util

import com.tencent.mmkv.MMKV

/** Key/value store over the default MMKV instance; a missing key reads as false, 0 or "". */
object MmkvUtil {

    fun set(key: String, value: Any?) {
        val mmkv = MMKV.defaultMMKV()
        when (value) {
            is Boolean -> mmkv.encode(key, value)
            is Int -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            else -> mmkv.encode(key, value?.toString())
        }
    }

    fun getBoolean(key: String): Boolean = MMKV.defaultMMKV().decodeBool(key)

    fun getLong(key: String): Long = MMKV.defaultMMKV().decodeLong(key)

    fun getString(key: String): String = MMKV.defaultMMKV().decodeString(key, "")
}
