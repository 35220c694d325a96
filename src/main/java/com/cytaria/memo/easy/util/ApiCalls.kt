/*
 * safeApiCall catches any Exception the call throws and returns it as ResultData.Error, so callers
 * only branch on the result. isInternetAvailable reads false when ConnectivityManager has no
 * active network, because the null-safe call then yields null.
 */
package com.cytaria.memo.easy.util

import android.content.Context
import android.net.ConnectivityManager
import com.cytaria.memo.easy.bean.base.ResultData
import com.cytaria.memo.easy.wyapp.WyMyApplication

/** Runs a backend call; an exception (no connection, bad answer) comes back as ResultData.Error. */
suspend fun <T> safeApiCall(call: suspend () -> ResultData<T>): ResultData<T> =
    try {
        call()
    } catch (e: Exception) {
        ResultData.Error(e)
    }

/** True when the device has a connected network. */
fun isInternetAvailable(): Boolean {
    val manager = WyMyApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}
