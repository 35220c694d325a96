/*
 * Sets up a tab whose rows each start one screen as a new activity through open, plus a night/day
 * switch. The mode is kept in SPUtils under "isNight". On creation it sets both the switch and the
 * background; on each change the flag is written, the skin is changed, the background is redrawn
 * and a sticky WallMsg is posted. Views are found through requireView, so initWyView and
 * setNightBackground must run only while the fragment has a view.
 */
package com.cytaria.memo.easy.wyui.mine

import android.content.Intent
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.bean.WallMsg
import com.cytaria.memo.easy.util.SPUtils
import com.cytaria.memo.easy.view.skin.SkinManager
import com.cytaria.memo.easy.wyui.base.WyBaseFragment
import com.cytaria.memo.easy.wyui.home.setting.PasswordActivityWy
import org.greenrobot.eventbus.EventBus

/**
 * Mine tab (a Fragment of MainActivityWy): the ways to the starred notes, recycle bin, private box,
 * privacy settings, feedback, usage and about screens, and the night/day switch.
 */
class MineActivityWy : WyBaseFragment() {

    override fun setWyLayoutResId(): Int = R.layout.fragment_mine_wy

    override fun initWyView() {
        val root = requireView()
        root.findViewById<TextView>(R.id.tv_collect).setOnClickListener { open(CollectActivityWy::class.java) }
        root.findViewById<TextView>(R.id.tv_recycle).setOnClickListener { open(NoteRecycleActivityWy::class.java) }
        root.findViewById<TextView>(R.id.tv_privacy).setOnClickListener { open(PrivacyActivityWy::class.java) }
        root.findViewById<TextView>(R.id.tv_password).setOnClickListener { open(PasswordActivityWy::class.java) }
        root.findViewById<TextView>(R.id.tv_feedback).setOnClickListener { open(FeedbackActivityWy::class.java) }
        root.findViewById<TextView>(R.id.tv_usage).setOnClickListener { open(UsageDialogActivity::class.java) }
        root.findViewById<TextView>(R.id.tv_about).setOnClickListener { open(AboutUsActivityWy::class.java) }

        // Gives false when the key was never written, so a fresh install starts in day mode.
        val isNight = SPUtils.getInstance().getBoolean("isNight", false)
        setNightBackground(isNight)
        val swNight = root.findViewById<Switch>(R.id.sw_night)
        // Set before the listener is attached, so this first value writes nothing and changes no
        // skin.
        swNight.isChecked = isNight
        // The setting is written first: the screens and rows that get the WallMsg read "isNight".
        swNight.setOnCheckedChangeListener { _, night ->
            SPUtils.getInstance().put("isNight", night)
            SkinManager.getInstance().changeSkin(if (night) "black" else "white")
            setNightBackground(night)
            // Sticky, so a subscriber that registers later still receives the last posted WallMsg:
            // 124 for night and 123 for day.
            EventBus.getDefault().postSticky(WallMsg(if (night) 124 else 123))
        }
    }

    override fun initWyData() {
    }

    private fun open(cls: Class<*>) {
        startActivity(Intent(requireActivity(), cls))
    }

    private fun setNightBackground(night: Boolean) {
        // Night gets night_bg and day gets daytime_bg. requireView throws if this is called while
        // the fragment has no view.
        requireView().findViewById<LinearLayout>(R.id.ll_mine)
            .setBackgroundResource(if (night) R.drawable.night_bg else R.drawable.daytime_bg)
    }
}
