/*
 * Passes the SMS parameter map straight to the remote source's SMS request.
 */
package app.data.remote

import com.cytaria.memo.easy.bean.base.ResultData

suspend fun smsLambda(
    source: RemoteDataSource,
    map: MutableMap<String, Any>
): ResultData<Any> = source.requestSMS(map)
