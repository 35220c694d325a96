/*
 * Robolectric tests of the splash screen's first start, its daily login streak and the fetching of
 * agreement links. On a first start the agreement dialog shows; agreeing leads through two
 * permission prompts, each shown with a PermissionDialog, to MainActivityWy, and declining
 * finishes at once. Returning users are set up by writing the agreement flag, a permission time
 * and the last login day and streak before the splash is built; the streak the splash leaves in
 * SPUtils is then read back.
 */
package com.cytaria.memo.easy.ui.splash

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper.getMainLooper
import androidx.appcompat.app.AlertDialog
import backend.MemoBackend
import com.base.common.config.agreement.AgreementConfig
import com.cytaria.memo.easy.util.MmkvUtil
import com.cytaria.memo.easy.util.SPUtils
import com.cytaria.memo.easy.wyui.MainActivityWy
import com.cytaria.memo.easy.wyui.splash.PermissionDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SplashActivityZsTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * setup() takes the activity through create, start and resume; idle then runs whatever those
     * steps posted.
     */
    private fun startSplash(): Activity {
        val activity = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        shadowOf(getMainLooper()).idle()
        return activity
    }

    /**
     * Assumes the agreement AlertDialog is the latest dialog; the cast throws if another dialog is
     * on top.
     */
    private fun clickAgreement(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        shadowOf(getMainLooper()).idle()
    }

    /** The user reads the explaining dialog, then allows the system prompt. */
    private fun allowPrompt(activity: Activity) {
        // 600 ms of fake time let a delayed tip dialog and permission request appear.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600))
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip is PermissionDialog && tip.isShowing)
        val request = shadowOf(activity).lastRequestedPermission
        // Robolectric turns requestPermissions into a started activity. Its result is fed back
        // through receiveResult the way the system's permission screen returns it, with granted
        // names and results in the extras.
        val prompt = shadowOf(activity).nextStartedActivity
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }))
        shadowOf(getMainLooper()).idle()
        // The tip has to close once the answer arrives.
        assertFalse(tip.isShowing)
    }

    @Test
    fun firstStartThatAgreesReachesMainScreen() {
        val activity = startSplash()
        clickAgreement(DialogInterface.BUTTON_POSITIVE)
        // Agreeing is stored before any prompt is answered.
        assertTrue(AgreementConfig.isAgreed())
        allowPrompt(activity)
        // A first start asks two prompts in a row before it moves on.
        allowPrompt(activity)
        // Four seconds of fake time cover any delayed start of the main screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(MainActivityWy::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun firstStartThatDeclinesFinishes() {
        val activity = startSplash()
        clickAgreement(DialogInterface.BUTTON_NEGATIVE)
        // Declining finishes without storing the agreement and before any permission request.
        assertTrue(activity.isFinishing)
        assertFalse(AgreementConfig.isAgreed())
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    /** Starts the app as a returning user whose last login was [daysAgo] days ago; returns loginDay. */
    private fun startAfter(daysAgo: Int, loginDay: Int): Int {
        AgreementConfig.setAgreed(true)
        // Gives the state a returning user has: the agreement is given and the permission time is
        // now.
        MmkvUtil.set("permission", Date().time)
        val day = Calendar.getInstance()
        day.add(Calendar.DATE, -daysAgo)
        // loginTime holds only the day, as a yyyy-MM-dd string for daysAgo days before today, so
        // the hour of the start does not matter.
        SPUtils.getInstance().put("loginTime", SimpleDateFormat("yyyy-MM-dd").format(day.time))
        SPUtils.getInstance().put("loginDay", loginDay)
        startSplash()
        // The splash updates the streak while it starts, so the value read here is the one it
        // computed.
        return SPUtils.getInstance().getInt("loginDay", 0)
    }

    @Test
    fun streakGrowsAfterYesterdayAndHoldsToday() {
        // A login yesterday raises a streak of 3 to 4. A second start on the same day keeps 4, so
        // one day never counts twice.
        assertEquals(4, startAfter(1, 3))
        assertEquals(4, startAfter(0, 4))
    }

    @Test
    fun streakStartsAgainAfterGap() {
        // A gap of two days breaks the streak, so 5 falls back to 1.
        assertEquals(1, startAfter(2, 5))
    }

    @Test
    fun agreementUrlsFromBackendAreStored() {
        val backend = MemoBackend.start(Integer.getInteger("backend.port", 18080))
        System.setProperty("backend.url", backend.url())
        try {
            startAfter(0, 1)
            // The links arrive from a background request, so the test polls for up to 5 s of wall
            // time. It stops when detailed_list_agreement is non-empty and then checks all four
            // keys.
            val deadline = System.currentTimeMillis() + 5000
            while (MmkvUtil.getString("detailed_list_agreement").isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
            }
            // Each stored value is the backend's address followed by a fixed path, e.g.
            // backend.url() plus agreement/privacy.html.
            assertEquals(backend.url() + "agreement/privacy.html", MmkvUtil.getString("privacy_agreement"))
            assertEquals(backend.url() + "agreement/user.html", MmkvUtil.getString("user_agreement"))
            assertEquals(backend.url() + "agreement/sdk-list.html", MmkvUtil.getString("sdk_list_agreement"))
            assertEquals(backend.url() + "agreement/detailed-list.html", MmkvUtil.getString("detailed_list_agreement"))
        } finally {
            System.clearProperty("backend.url")
            backend.stop()
        }
    }
}
