/*
 * Passes the map to the remote token request and returns its user result unchanged.
 */
package app.data.remote

import com.cytaria.memo.easy.bean.UserBean
import com.cytaria.memo.easy.bean.base.ResultData

suspend fun tokenLambda(
    source: RemoteDataSource,
    map: MutableMap<String, Any>
): ResultData<UserBean> = source.requestToken(map)
