/*
 * Forwards a feedback bean to the remote source, returning its result unchanged.
 */
package app.data.remote

import com.cytaria.memo.easy.bean.FeedbackBean
import com.cytaria.memo.easy.bean.base.ResultData

suspend fun feedbackLambda(source: RemoteDataSource, bean: FeedbackBean): ResultData<String> =
    source.requestFeedback(bean)
