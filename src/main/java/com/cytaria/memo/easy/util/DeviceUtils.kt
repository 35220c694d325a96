package com.cytaria.memo.easy.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.cytaria.memo.easy.wyapp.WyMyApplication
import java.util.UUID

object DeviceUtils {
    /**
     * A device id that stays the same across launches: made once from ANDROID_ID (a random UUID
     * when there is none) and kept in SharedPreferences.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getUniqueDeviceId(): String {
        val context = WyMyApplication.CONTEXT
        val sp = context.getSharedPreferences("device_id", Context.MODE_PRIVATE)
        sp.getString("udid", null)?.let { return it }
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val id = if (androidId.isNullOrEmpty()) UUID.randomUUID().toString().replace("-", "")
        else UUID.nameUUIDFromBytes(androidId.toByteArray()).toString().replace("-", "")
        sp.edit().putString("udid", id).apply()
        return id
    }
}
