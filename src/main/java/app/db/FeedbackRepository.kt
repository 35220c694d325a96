/*
 * Sends user feedback through the remote data source. safeApiCall wraps the request into a
 * ResultData, which is returned to the caller unchanged.
 */
package app.db

import app.data.remote.RemoteDataSource
import com.cytaria.memo.easy.bean.FeedbackBean
import com.cytaria.memo.easy.bean.base.ResultData
import com.cytaria.memo.easy.util.safeApiCall

class FeedbackRepository(private val feedbackRemoteDataSource: RemoteDataSource) {

    suspend fun sendFeedback(feedBackBean: FeedbackBean): ResultData<String?>{
        val feedback = safeApiCall { feedbackRemoteDataSource.requestFeedback(feedBackBean) }
        if (feedback is ResultData.Success) {
        }
        return feedback
    }
}
