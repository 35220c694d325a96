/*
 * Supplies an activity that shows the activity_manage_space layout through WyBaseActivity, loading
 * no data and setting up no views.
 */
package com.cytaria.memo.easy.wyui

import android.os.Bundle

import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.wyui.base.WyBaseActivity

class ManageSpaceActivityWy : WyBaseActivity() {
    override fun setWyLayoutId(): Int {
        return R.layout.activity_manage_space
    }

    override fun initWyData() {
    }

    override fun initWyView(savedInstanceState: Bundle?) {
    }
}
