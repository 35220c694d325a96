/*
 * Without GET_META_DATA, metaData comes back null and this returns an empty string; a value that
 * is not a string is returned through toString.
 */
package com.cytaria.memo.easy.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    /** The UMENG_CHANNEL meta-data of the application in the manifest, or "" without one. */
    @JvmStatic
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    }
}
