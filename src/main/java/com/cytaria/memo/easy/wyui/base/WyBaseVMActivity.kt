package com.cytaria.memo.easy.wyui.base

import com.cytaria.memo.easy.vm.base.BaseViewModel

abstract class WyBaseVMActivity<VM : BaseViewModel> : WyBaseActivity() {

    lateinit var mViewModel: VM

    /** Returns the screen's view model, usually Koin's getViewModel(). */
    abstract fun initVM(): VM

    /** Registers the LiveData observers; runs last in onCreate, after initWyData. */
    abstract fun startObserve()

    override fun initBeforeView() {
        mViewModel = initVM()
    }

    override fun initAfterData() {
        startObserve()
    }
}
