/*
 * Sends feedback on the IO dispatcher, then back on the caller's context writes the payload to
 * feedbackResult only for ResultData.Success. Any other result leaves it unchanged.
 */
package app.note.vm

import androidx.lifecycle.MutableLiveData
import com.cytaria.memo.easy.bean.FeedbackBean
import com.cytaria.memo.easy.bean.base.ResultData
import com.cytaria.memo.easy.vm.FeedbackViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 反馈 */
suspend fun FeedbackViewModel.getFeedbackContinuation(bean: FeedbackBean) {
    val data = withContext(Dispatchers.IO) {
        feedbackRepository.sendFeedback(bean)
    }
    if (data is ResultData.Success) {
        (feedbackResult as MutableLiveData<Any?>).value = data.data
    }
}
