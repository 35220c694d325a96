/*
 * Robolectric tests that drive the settings, feedback, about, usage and manage-space screens
 * against a real MemoBackend HTTP server on loopback. Each test starts a fresh server and puts its
 * address in the backend.url system property. tearDown clears that property and stops the server,
 * so bound phones, issued codes and feedback never carry over from one test to the next. Every
 * click goes through click(), whose idle() pumps the main looper while the server thread answers.
 * The flows build on each other: a phone is bound through PhoneDialog before the privacy password
 * can be set, and that password must be on before fingerprint unlock.
 */
package com.cytaria.memo.easy.wyui.mine

import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import app.dialog.PhoneDialog
import backend.MemoBackend
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.util.SharedPreUtils
import com.cytaria.memo.easy.wyui.ManageSpaceActivityWy
import com.cytaria.memo.easy.wyui.home.setting.NumberPassActivityWy
import com.cytaria.memo.easy.wyui.home.setting.PasswordActivityWy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /**
     * Eleven digits starting with 1, the form MemoBackend.sendSms checks before it issues a code.
     */
    private val phone = "13800138000"
    private lateinit var backend: MemoBackend

    @Before
    fun startBackend() {
        // The port comes from the backend.port system property, else 18080, the same default the
        // backend's main uses.
        backend = MemoBackend.start(Integer.getInteger("backend.port", 18080))
        System.setProperty("backend.url", backend.url())
    }

    @After
    fun tearDown() {
        // Koin's context is global and outlives each test's application, so it is stopped before
        // the next test.
        stopKoin()
        System.clearProperty("backend.url")
        backend.stop()
    }

    /** Lets the network answers and the coroutines on the main thread finish. */
    private fun idle() = repeat(40) {
        shadowOf(getMainLooper()).idle()
        // The sleep gives the server thread time to answer and post back to the main looper. Forty
        // rounds mean at least 600 ms of waiting, with the next idle running whatever was posted.
        Thread.sleep(15)
    }

    /**
     * setup() takes the activity through create, start and resume, and the idle after it lets what
     * the screen loads on start arrive before its views are read.
     */
    private fun settings() = Robolectric.buildActivity(PasswordActivityWy::class.java).setup().get().also { idle() }

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    /** Fills the phone dialog: asks for a code, then confirms with the given one or the code the backend issued. */
    private fun answerPhoneDialog(code: String? = null): PhoneDialog {
        // The cast fails the test if the latest dialog is not a PhoneDialog.
        val dialog = ShadowDialog.getLatestDialog() as PhoneDialog
        dialog.findViewById<EditText>(R.id.ed_phone).setText(phone)
        click(dialog.findViewById(R.id.tv_send))
        // With no code given, this is the code the server issued for the tv_send click just above,
        // or null if none was issued.
        dialog.findViewById<EditText>(R.id.ed_code).setText(code ?: backend.lastCode(phone))
        click(dialog.findViewById(R.id.btn_confirm))
        return dialog
    }

    private fun bindPhone(activity: PasswordActivityWy) {
        click(activity.findViewById(R.id.cl_phone))
        answerPhoneDialog()
    }

    @Test
    fun safePhoneBindsOnlyWithIssuedCodeThenUnbindDropsPassword() {
        val activity = settings()
        click(activity.findViewById(R.id.cl_phone))
        // 000000x can never match, because the server's codes are exactly six digits from %06d. So
        // bind answers 验证码错误 and the dialog must stay open.
        val refused = answerPhoneDialog("000000x")
        assertTrue(refused.isShowing)
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // A failed check leaves the issued code in smsCodes, because useCode removes it only on
        // success, so the same code still works here.
        refused.findViewById<EditText>(R.id.ed_code).setText(backend.lastCode(phone))
        click(refused.findViewById(R.id.btn_confirm))
        assertFalse(refused.isShowing)
        assertEquals(phone, activity.findViewById<TextView>(R.id.tv_phone).text.toString())
        click(activity.findViewById(R.id.sw_privacy))
        assertTrue(numberPass(activity, true, "9753").isFinishing)

        click(activity.findViewById(R.id.cl_unbind))
        // Unbinding first asks for confirmation, and its confirm button leads on to a new phone
        // dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm))
        // The server checks this code against the bound number and, on success, empties both the
        // phone and the privacy password.
        val unbind = answerPhoneDialog()
        assertFalse(unbind.isShowing)
        // A freshly built screen must agree with the old one, so the unbound state holds when
        // loaded anew, not only in views the old screen updated.
        for (screen in listOf(activity, settings())) {
            assertEquals("未设置", screen.findViewById<TextView>(R.id.tv_phone).text.toString())
            assertFalse(screen.findViewById<Switch>(R.id.sw_privacy).isChecked)
            // The default x would show if the key were gone, so this proves pass is stored as an
            // empty string.
            assertEquals("", SharedPreUtils.getInstance().getParam("pass", "x"))
        }
        // With no phone bound, the switch stays off, and a new PhoneDialog opens in place of the
        // finished unbind one.
        click(activity.findViewById(R.id.sw_privacy))
        assertFalse(activity.findViewById<Switch>(R.id.sw_privacy).isChecked)
        assertTrue(ShadowDialog.getLatestDialog().let { it is PhoneDialog && it !== unbind && it.isShowing })
    }

    private fun numberPass(settings: PasswordActivityWy, expectChecked: Boolean, password: String): NumberPassActivityWy {
        val intent = shadowOf(settings).peekNextStartedActivity()
        // The default is the opposite of the expected value, so a missing extra fails the assert
        // too.
        assertEquals(expectChecked, intent.getBooleanExtra("isChecked", !expectChecked))
        // Robolectric only records the start, so the target screen is built by hand from that
        // intent.
        val pass = Robolectric.buildActivity(NumberPassActivityWy::class.java, intent).setup().get()
        pass.findViewById<EditText>(R.id.et_pass).setText(password)
        click(pass.findViewById(R.id.tv_confirm))
        return pass
    }

    @Test
    fun privacyPasswordTurnsOnAndOffAndPassFollows() {
        val activity = settings()
        bindPhone(activity)
        click(activity.findViewById(R.id.sw_privacy))
        assertTrue(numberPass(activity, true, "1234").isFinishing)
        assertEquals("1234", SharedPreUtils.getInstance().getParam("pass", ""))
        assertTrue(activity.findViewById<Switch>(R.id.sw_privacy).isChecked)

        click(activity.findViewById(R.id.sw_privacy))
        // A wrong old password keeps NumberPass open with a toast. The saved 1234 is then needed
        // to turn the switch off.
        assertFalse(numberPass(activity, false, "9999").isFinishing)
        assertEquals("隐私密码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(numberPass(activity, false, "1234").isFinishing)
        assertEquals("", SharedPreUtils.getInstance().getParam("pass", "x"))
    }

    @Test
    fun fingerprintNeedsHardwareFingerAndPrivacyPassword() {
        // The shadow sets what FingerprintManager reports: whether hardware is present and how
        // many fingerprints are enrolled.
        val fingerprints = Shadow.extract<ShadowFingerprintManager>(
            RuntimeEnvironment.getApplication().getSystemService(FingerprintManager::class.java))
        val activity = settings()
        val hand = activity.findViewById<Switch>(R.id.sw_hand)
        // The checks run in this order: hardware, then an enrolled fingerprint, then the privacy
        // password. Each refusal shows its own toast and leaves the switch off.
        fingerprints.setIsHardwareDetected(false)
        click(hand)
        assertEquals("该设备暂不支持指纹功能", ShadowToast.getTextOfLatestToast())
        assertFalse(hand.isChecked)
        fingerprints.setIsHardwareDetected(true)
        click(hand)
        assertEquals("请先给此设备添加指纹", ShadowToast.getTextOfLatestToast())
        fingerprints.setDefaultFingerprints(1)
        click(hand)
        assertEquals("请先开启隐私密码，以便指纹验证失败可用隐私密码验证", ShadowToast.getTextOfLatestToast())
        bindPhone(activity)
        click(activity.findViewById(R.id.sw_privacy))
        numberPass(activity, true, "1234")
        click(hand)
        assertTrue(hand.isChecked)
        assertEquals(true, SharedPreUtils.getInstance().getParam("isHand", false))
    }

    @Test
    fun feedbackChecksPhoneAndTextThenSendsAndCloses() {
        val activity = Robolectric.buildActivity(FeedbackActivityWy::class.java).setup().get()
        // Ten digits, one short of a phone number, so commit must refuse it.
        activity.findViewById<EditText>(R.id.et_phone).setText("1380013800")
        click(activity.findViewById(R.id.tv_commit))
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        click(activity.findViewById(R.id.tv_commit))
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        activity.findViewById<RadioButton>(R.id.rb_gz).performClick()
        activity.findViewById<EditText>(R.id.et_idea).setText("提醒不响")
        click(activity.findViewById(R.id.tv_commit))
        // single() fails unless exactly one feedback was recorded, so neither refused commit left
        // a record. The rb_gz choice arrives as feedbackType 3.
        assertEquals(3, backend.feedback().single().get("feedbackType").asInt)
        assertTrue(activity.isFinishing)

        val contact = Robolectric.buildActivity(FeedbackActivityWy::class.java).setup().get()
        click(contact.findViewById(R.id.tv_lxkf))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_copy))
        val clipboard = contact.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("1234567890", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun aboutUsageAndManageSpaceOpen() {
        val about = Robolectric.buildActivity(AboutUsActivityWy::class.java).setup().get()
        val version = about.packageManager.getPackageInfo(about.packageName, 0).versionName
        assertEquals("V$version", about.findViewById<TextView>(R.id.tv_version).text.toString())
        val usage = Robolectric.buildActivity(UsageDialogActivity::class.java).setup().get()
        assertTrue((usage.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable).isRunning)
        assertFalse(Robolectric.buildActivity(ManageSpaceActivityWy::class.java).setup().get().isFinishing)
    }
}
