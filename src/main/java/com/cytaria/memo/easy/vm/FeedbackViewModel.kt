package com.cytaria.memo.easy.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.db.FeedbackRepository
import com.cytaria.memo.easy.vm.base.BaseViewModel

/**
 * 意见反馈：feedbackResult 收到后台返回的提示语。
 */
class FeedbackViewModel(val feedbackRepository: FeedbackRepository) : BaseViewModel() {
    val feedbackResult: LiveData<String> = MutableLiveData()
}
