package com.cytaria.memo.easy.wyui.base

import android.app.ProgressDialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

abstract class WyBaseActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null

    abstract fun setWyLayoutId(): Int

    abstract fun initWyView(savedInstanceState: Bundle?)

    abstract fun initWyData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setWyLayoutId())
        initBeforeView()
        initWyView(savedInstanceState)
        initWyData()
        initAfterData()
    }

    /** Hook for WyBaseVMActivity: runs after the layout is set and before initWyView. */
    internal open fun initBeforeView() {}

    /** Hook for WyBaseVMActivity: runs after initWyData. */
    internal open fun initAfterData() {}

    fun showProgressDialog(@StringRes messageId: Int) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog!!.setCancelable(false)
        }
        progressDialog!!.setMessage(getString(messageId))
        progressDialog!!.show()
    }

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    override fun onDestroy() {
        progressDialog?.dismiss()
        super.onDestroy()
    }
}
