package com.cytaria.memo.easy.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.db.SplashRepository
import com.cytaria.memo.easy.bean.UserBean
import com.cytaria.memo.easy.vm.base.BaseViewModel

class SplashViewModel(val repository: SplashRepository) : BaseViewModel() {
    val tokenResult: LiveData<UserBean> = MutableLiveData()
}
