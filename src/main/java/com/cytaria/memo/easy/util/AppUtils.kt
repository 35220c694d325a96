/*
 * Uses the application-wide WyMyApplication.CONTEXT, so callers pass no Context; a null
 * versionName falls back to empty.
 */
package com.cytaria.memo.easy.util

import com.cytaria.memo.easy.wyapp.WyMyApplication

object AppUtils {
    /** The app's versionName from the package manager, or "" when it has none. */
    @JvmStatic
    fun getAppVersionName(): String {
        val context = WyMyApplication.CONTEXT
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
