/*
 * Creates an ApiService per instance. It runs over an OkHttp client that uses
 * CookieConfig.cookieJar, so cookies from one reply go out with later requests, and Gson reads the
 * replies.
 */
package com.cytaria.memo.easy.api

import app.common.CookieConfig
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.wyapp.WyMyApplication
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The backend's client. Its address is a setting: the system property `backend.url`, else the
 * string resource `backend_url`.
 */
class WyRetrofitClient(type: Int) {

    /**
     * Retrofit requires the base address to end with a slash and throws otherwise.
     */
    val service: ApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("backend.url") ?: WyMyApplication.CONTEXT.getString(R.string.backend_url))
        .client(OkHttpClient.Builder().cookieJar(CookieConfig.cookieJar).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
