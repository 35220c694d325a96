package com.cytaria.memo.easy.wyui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class WyBaseFragment : Fragment() {

    abstract fun setWyLayoutResId(): Int

    abstract fun initWyView()

    abstract fun initWyData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setWyLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBeforeView()
        initWyView()
        initWyData()
        initAfterData()
    }

    /** Hook for WyBaseVMFragment: runs after the view exists and before initWyView. */
    internal open fun initBeforeView() {}

    /** Hook for WyBaseVMFragment: runs after initWyData. */
    internal open fun initAfterData() {}
}
