/*
 * Robolectric check that a returning user goes from the launcher activity straight to
 * MainActivityWy with HomeFragmentWy showing. The launcher class is read from the package's launch
 * intent, so the test follows whatever the manifest declares. stopKoin after each test clears
 * Koin's global context, which outlives each test's application.
 */
package com.cytaria.memo.easy

import android.content.Intent
import android.os.Looper.getMainLooper
import androidx.fragment.app.FragmentActivity
import com.base.common.config.agreement.AgreementConfig
import com.cytaria.memo.easy.util.MmkvUtil
import com.cytaria.memo.easy.wyui.MainActivityWy
import com.cytaria.memo.easy.wyui.home.HomeFragmentWy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun launcherStartsAndMainScreenShowsHome() {
        // A returning user: the agreement was accepted and the prompts were answered today.
        AgreementConfig.setAgreed(true)
        MmkvUtil.set("permission", Date().time)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(
            Class.forName(launch.component!!.className) as Class<FragmentActivity>, launch
        ).setup().get()
        // idleFor moves the fake main-looper clock four seconds ahead, so any delayed start fires
        // without a real wait.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4))

        // The intent the splash passed to startActivity. Robolectric does not launch it, so the
        // main activity is built from it by hand.
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivityWy::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivityWy::class.java, next).setup().get()
        shadowOf(getMainLooper()).idle()
        // single() also fails unless exactly one fragment is attached.
        val home = main.supportFragmentManager.fragments.single()
        assertTrue(home is HomeFragmentWy && home.isVisible)
        // The first tab's container is marked selected while home is shown.
        assertTrue(main.findViewById<android.view.View>(R.id.ll_one).isSelected)
    }
}
