/*
 * Shows the about screen: the back icon finishes the activity, the top bar gets status-bar padding
 * with dark mode, and the title and version labels are filled in.
 */
package com.cytaria.memo.easy.wyui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.util.AppUtils
import com.cytaria.memo.easy.util.StatusBarUtil
import com.cytaria.memo.easy.wyui.base.WyBaseActivity

class AboutUsActivityWy : WyBaseActivity() {
    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initWyData() {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // A version name of 1.2.0 is shown as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V" + AppUtils.getAppVersionName()
    }

    override fun setWyLayoutId(): Int {
        return 2131492893
    }

    override fun initWyView(savedInstanceState: Bundle?) {
        initView()
    }

}
