/*
 * Because T is out and Error is ResultData<Nothing>, one Error fits any ResultData<T>.
 */
package com.cytaria.memo.easy.bean.base

/** Outcome of a backend call: its data, or the exception that ended it. */
sealed class ResultData<out T> {
    data class Success<out T>(val data: T) : ResultData<T>()
    data class Error(val exception: Exception) : ResultData<Nothing>()
}
