/*
 * Tests the app's shared helpers against a bare Activity: the confirm-dialog builder, the update
 * dialog's cancel button, RxUtils click throttling, DateUtil formatting and parsing, and
 * SharedPreUtils typed reads. Nothing touches the database. tearDown only stops Koin, so the next
 * test's application can start it again.
 */
package com.cytaria.memo.easy.wyui.base

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.dialog.DownloadDialog
import app.dialog.showConfirmDialog
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.util.DateUtil
import com.cytaria.memo.easy.util.RxUtils
import com.cytaria.memo.easy.util.SharedPreUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SkeletonTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun confirmDialogRunsItsActionOnConfirmOnly() {
        // Only content, confirm and confirmAction are set, so the title 温馨提示 and the cancel label
        // 取消 come from the builder's defaults.
        val activity = activity()
        var deleted = 0
        activity.showConfirmDialog {
            content = "便签将会永久删除"
            confirm = "删除"
            confirmAction = { deleted++ }
        }
        var dialog = ShadowDialog.getLatestDialog()
        assertEquals("温馨提示", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("便签将会永久删除", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals("取消", dialog.findViewById<TextView>(R.id.btn_cancel).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.btn_cancel).visibility)
        // The close icon only dismisses.
        dialog.findViewById<View>(R.id.iv_close).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(0, deleted)

        activity.showConfirmDialog { confirmAction = { deleted++ } }
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        // The idle flushes anything the confirm click posted before the count is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, deleted)
        assertFalse(dialog.isShowing)

        // cancelVisible = false hides the cancel button with GONE, not INVISIBLE.
        activity.showConfirmDialog { cancelVisible = false }
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_cancel).visibility)
    }

    @Test
    fun updateDialogShowsCancelOnlyWhenTold() {
        val activity = activity()
        // The show-cancel flag is passed as the string "true" or "false". "true" gives VISIBLE and
        // "false" gives GONE.
        for ((showCancel, shown) in listOf("true" to View.VISIBLE, "false" to View.GONE)) {
            DownloadDialog(activity, "1.1", "修复问题", "release/memo.apk", showCancel).show()
            assertEquals(shown, ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancel_button).visibility)
        }
    }

    @Test
    fun doubleClickIgnoresTapsWithinOneSecond() {
        val view = View(activity())
        var clicks = 0
        RxUtils.doubleClick(view, object : RxUtils.OnEvent {
            override fun onEventClick() {
                clicks++
            }
        })
        // The second tap comes at the same clock time and is dropped. Advancing the clock by
        // exactly 1000 ms lets the third tap through, so a tap one second after the last counted
        // one is accepted.
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000))
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun datesAndDurations() {
        // 3,725,999 ms is 3,725 s with the leftover 999 ms dropped, which is 1 h 2 min 5 s.
        // Anything under one second formats as all zeros.
        assertEquals("01:02:05", DateUtil.formatDuration(3_725_999))
        assertEquals("00:00:00", DateUtil.formatDuration(999))
        // Read in the user's zone (UTC+8 in tests).
        assertEquals(1_704_038_400_000L, DateUtil.getStringToDate("2024/1/1"))
        // The two results differ by 43,200,000 ms, which is twelve hours, so the explicit pattern
        // also parses the time of day.
        assertEquals(1_704_081_600_000L, DateUtil.getStringToDate("2024/1/1 12:00", "yyyy/MM/dd HH:mm"))
    }

    @Test
    fun sharedPreUtilsReadsWithTheTypeOfTheDefault() {
        // Builds an activity so the application is set up before the preferences singleton is
        // used.
        activity()
        val prefs = SharedPreUtils.getInstance()
        // The type of the default picks the read. A String default returns a String, a Boolean
        // default returns a Boolean, and an unset key returns the default itself.
        assertEquals("", prefs.getParam("pass", ""))
        assertEquals(false, prefs.getParam("isHand", false))
        prefs.setParam("pass", "1234")
        prefs.setParam("isHand", true)
        assertEquals("1234", prefs.getParam("pass", ""))
        assertEquals(true, prefs.getParam("isHand", false))
    }
}
