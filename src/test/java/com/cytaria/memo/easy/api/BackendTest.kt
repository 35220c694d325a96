/*
 * Runs the app's network layer against a local MemoBackend, which is started before each test and
 * stopped after it. Its address is passed to the app through the backend.url property. The tests
 * send feedback, bind a phone with SMS codes, and check that a failing answer becomes
 * ResultData.Error. The backend's own records, feedback() and lastCode(), are read to see what
 * actually arrived.
 */
package com.cytaria.memo.easy.api

import app.data.remote.RemoteDataSource
import app.db.FeedbackRepository
import backend.MemoBackend
import com.cytaria.memo.easy.bean.FeedbackBean
import com.cytaria.memo.easy.bean.SettingSecureBean
import com.cytaria.memo.easy.bean.base.ResultData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackendTest {
    private lateinit var backend: MemoBackend

    @Before
    fun startBackend() {
        // Each test gets a new backend, so feedback and codes from one test never show up in
        // another.
        backend = MemoBackend.start(Integer.getInteger("backend.port", 18080))
        System.setProperty("backend.url", backend.url())
    }

    @After
    fun stopBackend() {
        backend.stop()
        stopKoin()
    }

    @Test
    fun feedbackFromTheAppReachesTheBackend() = runBlocking {
        val bean = FeedbackBean()
        bean.content = "字体再大一点"
        bean.contactInformation = "13800138000"
        bean.feedbackType = 2
        val result = FeedbackRepository(RemoteDataSource()).sendFeedback(bean)
        assertTrue(result is ResultData.Success)
        // single() also fails unless exactly one feedback arrived.
        val got = backend.feedback().single()
        assertEquals("字体再大一点", got.get("content").asString)
        assertEquals(2, got.get("feedbackType").asInt)
    }

    @Test
    fun phoneBindsOnlyWithTheCodeIssuedForIt() = runBlocking {
        // The service is called directly here, so the code of each answer can be checked instead
        // of a ResultData.
        val service = WyRetrofitClient(1).service
        RemoteDataSource().requestSMS(mapOf("phoneNumber" to "13800138000"))
        RemoteDataSource().requestSMS(mapOf("phoneNumber" to "13900139000"))
        val code = backend.lastCode("13800138000")
        // A code that surely differs from the real one: one more than it, wrapped at 1000000 and
        // padded to six digits. For example 004521 becomes 004522, and 999999 becomes 000000.
        val wrong = ((code.toInt() + 1) % 1000000).toString().padStart(6, '0')
        assertEquals(400, service.setPhone(secure("13800138000", wrong)).code)
        // A valid code issued for a different number is refused as well, so a code counts only for
        // its own phone.
        assertEquals(400, service.setPhone(secure("13800138000", backend.lastCode("13900139000"))).code)
        // After two refused binds the backend still holds no secure phone.
        assertEquals(null, service.getQuerySecurity().data)
        assertEquals(200, service.setPhone(secure("13800138000", code)).code)
        assertEquals("13800138000", service.getQuerySecurity().data?.secureMobile)
    }

    @Test
    fun nonSuccessAnswerComesBackAsError() = runBlocking {
        // The backend answers this number with non-success; the last assertion shows it also
        // stored no code for it.
        val result = RemoteDataSource().requestSMS(mapOf("phoneNumber" to "12345"))
        assertTrue(result is ResultData.Error)
        assertTrue(backend.lastCode("12345") == null)
    }

    private fun secure(mobile: String, code: String) = SettingSecureBean().apply {
        setMobile(mobile)
        setVerifyCode(code)
    }
}
