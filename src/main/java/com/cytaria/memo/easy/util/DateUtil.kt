/*
 * Each call builds its own SimpleDateFormat with the default locale, so no formatter is shared
 * between threads.
 */
package com.cytaria.memo.easy.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    @JvmStatic
    fun dateToStr(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** Milliseconds of [str] read with [pattern] in the default time zone. */
    @JvmStatic
    fun getStringToDate(str: String, pattern: String = "yyyy/MM/dd"): Long =
        SimpleDateFormat(pattern, Locale.getDefault()).parse(str)!!.time

    /** A duration in milliseconds as "HH:mm:ss" (whole seconds, rounded down), e.g. 65_400 gives "00:01:05". */
    @JvmStatic
    fun formatDuration(duration: Int): String {
        val seconds = duration / 1000
        // Hours are not wrapped, because %02d sets only a minimum width: 3_725_000 ms gives
        // "01:02:05" and 360_000_000 ms gives "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
