/*
 * Requests a user token with the given parameter map through the remote data source, returning
 * safeApiCall's ResultData wrapper to the caller as it is.
 */
package app.db

import app.data.remote.RemoteDataSource
import com.cytaria.memo.easy.bean.UserBean
import com.cytaria.memo.easy.bean.base.ResultData
import com.cytaria.memo.easy.util.safeApiCall

class SplashRepository(private val splashRemoteDataSource: RemoteDataSource) {

    suspend fun getToken(map: Map<String, Any>): ResultData<UserBean> {
        val token = safeApiCall { splashRemoteDataSource.requestToken(map) }
        if (token is ResultData.Success) {
        }
        return token
    }
}
