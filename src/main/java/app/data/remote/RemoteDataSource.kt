/*
 * Each request method builds a fresh client service, calls one remote endpoint and wraps the
 * reply: a code of 200 becomes Success carrying the reply's data, and any other code becomes Error
 * holding an IOException built from the reply's message.
 */
package app.data.remote

import com.cytaria.memo.easy.api.WyRetrofitClient
import com.cytaria.memo.easy.bean.FeedbackBean
import com.cytaria.memo.easy.bean.UserBean
import com.cytaria.memo.easy.bean.base.ResultData
import com.cytaria.memo.easy.util.ThreadUtils
import java.io.IOException

class RemoteDataSource {

    suspend fun requestFeedback(bean: FeedbackBean): ResultData<String> {
        // A new client is created on every call, so no service instance is kept between requests.
        val service = WyRetrofitClient(1).service
        val result = service.getFeedResult(bean)
        if (result.code == 200) {
            return ResultData.Success(result.data)
        } else {
            return ResultData.Error(IOException("Failed to get feedback" + result.message))
        }
    }

    suspend fun requestSMS(map: Map<String, Any>): ResultData<Any> {
        val service = WyRetrofitClient(1).service
        val result = service.getSMS(map)
        if (result.code == 200) {
            // Only the SMS request also shows a long toast, posted to the UI thread, with a fixed
            // success text or the server's message.
            ThreadUtils.runOnUiThread(ToastRunnable("短信发送成功"))
            return ResultData.Success(result.data)
        } else {
            ThreadUtils.runOnUiThread(ToastRunnable(result.message))
            return ResultData.Error(IOException("Failed to sms" + result.message))
        }
    }

    suspend fun requestToken(map: Map<String, Any>): ResultData<UserBean> {
        val service = WyRetrofitClient(1).service
        val result = service.getToken(map)
        if (result.code == 200) {
            return ResultData.Success(result.data)
        } else {
            return ResultData.Error(IOException(result.message.toString()))
        }
    }
}
