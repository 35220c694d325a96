/*
 * Sets a new privacy password or clears the existing one, depending on the boolean "isChecked"
 * extra in the intent. In clear mode, confirm first checks the input against the locally saved
 * "pass" value. Both modes then send the new value (empty when clearing) through
 * setPrivacyPassword. Only after the server replies with code 200 does the screen save that value
 * locally, set done, post FromLoginMsg and close. onDestroy reads done, so leaving without success
 * still posts FromLoginMsg(1).
 */
package com.cytaria.memo.easy.wyui.home.setting

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.showToast
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.api.WyRetrofitClient
import com.cytaria.memo.easy.bean.FromLoginMsg
import com.cytaria.memo.easy.bean.PrivacyPasswordBean
import com.cytaria.memo.easy.util.SharedPreUtils
import com.cytaria.memo.easy.util.StatusBarUtil
import com.cytaria.memo.easy.util.isInternetAvailable
import com.cytaria.memo.easy.wyui.base.WyBaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 隐私密码：isChecked 为 true 时设置密码，为 false 时校验密码后关闭。
 */
class NumberPassActivityWy : WyBaseActivity() {
    /**
     * The mode is read once in initWyView, and a missing extra means set mode.
     */
    private var isChecked = true
    /**
     * This becomes true only after a successful server reply, which stops onDestroy from posting
     * its fallback event.
     */
    private var done = false

    override fun setWyLayoutId() = R.layout.activity_number_pass

    override fun initWyView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        isChecked = intent.getBooleanExtra("isChecked", true)
        findViewById<TextView>(R.id.tv_title).text = if (isChecked) "设置隐私密码" else "关闭隐私密码"
        findViewById<EditText>(R.id.et_pass).hint = if (isChecked) "请输入新的隐私密码" else "请输入隐私密码"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { confirm() }
    }

    override fun initWyData() {
    }

    private fun confirm() {
        val input = findViewById<EditText>(R.id.et_pass).text.toString()
        // Only the minimum length is checked here, so "123" stops at this toast, while "1234" goes
        // on.
        if (input.length < 4) {
            showToast("请输入4-6位数字密码")
            return
        }
        // In clear mode the check is local and happens before any network call. If nothing has
        // been saved, "pass" reads as an empty string.
        if (!isChecked && input != SharedPreUtils.getInstance().getParam("pass", "")) {
            showToast("隐私密码错误")
            return
        }
        if (!isInternetAvailable()) {
            showToast("网络连接失败")
            return
        }
        // Clearing sends an empty string, and on success that same empty string becomes the saved
        // "pass".
        val password = if (isChecked) input else ""
        // This scope is not tied to the activity, so the request can finish after the screen has
        // closed.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = WyRetrofitClient(1).service.setPrivacyPassword(PrivacyPasswordBean(password))
                // Any other code shows the server message and leaves the screen open with done
                // still false.
                if (result.code == 200) {
                    SharedPreUtils.getInstance().setParam("pass", password)
                    done = true
                    // It posts 1 after setting a password and 2 after clearing it.
                    EventBus.getDefault().post(FromLoginMsg(if (isChecked) 1 else 2))
                    finish()
                } else {
                    showToast(result.message)
                }
            } catch (e: Exception) {
                showToast(e.toString())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 未完成时让设置页按后台状态恢复开关
        if (!done) EventBus.getDefault().post(FromLoginMsg(1))
    }
}
