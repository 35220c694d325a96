/*
 * Declares the backend's HTTP endpoints. Retrofit builds the implementation from these annotations
 * and resolves each relative path against the base address that WyRetrofitClient sets. All
 * functions suspend, so a coroutine awaits the reply, and Gson decodes it into ApiResult or
 * ApiResponse.
 */
package com.cytaria.memo.easy.api

import com.cytaria.memo.easy.bean.AgreementBean
import com.cytaria.memo.easy.bean.CancelSecureMobileBean
import com.cytaria.memo.easy.bean.FeedbackBean
import com.cytaria.memo.easy.bean.PrivacyPasswordBean
import com.cytaria.memo.easy.bean.SecurityInfoBean
import com.cytaria.memo.easy.bean.SettingSecureBean
import com.cytaria.memo.easy.bean.UserBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface ApiService {

    @GET("agreement/list")
    suspend fun getAgreementConfig(): ApiResponse<List<AgreementBean>?>

    @GET("security/query")
    suspend fun getQuerySecurity(): ApiResponse<SecurityInfoBean?>

    @POST("security/mobile/bind")
    suspend fun setPhone(@Body bean: SettingSecureBean): ApiResult

    @POST("security/mobile/unbind")
    suspend fun cancelSecureMobile(@Body bean: CancelSecureMobileBean): ApiResult

    @POST("security/password")
    suspend fun setPrivacyPassword(@Body bean: PrivacyPasswordBean): ApiResult

    @POST("sms/send")
    suspend fun getSMS(@Body map: Map<String, @JvmSuppressWildcards Any>): ApiResponse<Any>

    @POST("user/token")
    suspend fun getToken(@HeaderMap map: Map<String, @JvmSuppressWildcards Any>): ApiResponse<UserBean>

    @POST("feedback")
    suspend fun getFeedResult(@Body bean: FeedbackBean): ApiResponse<String>
}
