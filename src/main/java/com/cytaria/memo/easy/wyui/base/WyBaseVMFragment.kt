package com.cytaria.memo.easy.wyui.base

import com.cytaria.memo.easy.vm.base.BaseViewModel

abstract class WyBaseVMFragment<VM : BaseViewModel> : WyBaseFragment() {

    lateinit var mViewModel: VM

    /** Returns the fragment's view model, usually Koin's getViewModel(). */
    abstract fun initVM(): VM

    /** Registers the LiveData observers (with viewLifecycleOwner or this); runs after initWyData. */
    abstract fun startObserve()

    override fun initBeforeView() {
        mViewModel = initVM()
    }

    override fun initAfterData() {
        startObserve()
    }
}
