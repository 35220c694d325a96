/*
 * Hosts a bottom bar with two tabs that swap a home fragment and a mine fragment inside one
 * container, and styles the bar and tab icons from a stored night flag. initWyView registers with
 * EventBus, builds the home tab and wires the click listeners. Each click hides both fragments,
 * resets both tabs with updateDefault, then adds or shows the chosen fragment and restyles its
 * tab, all in one transaction. WallMsg events with tag 123 or 124 restyle the tabs in place.
 * onCreate separately fetches a security setting into SharedPreUtils, and onBackPressed needs two
 * presses within two seconds to exit.
 */
package com.cytaria.memo.easy.wyui

import android.os.Bundle
import android.os.Handler
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.api.WyRetrofitClient
import com.cytaria.memo.easy.bean.WallMsg
import com.cytaria.memo.easy.util.SPUtils
import com.cytaria.memo.easy.util.SharedPreUtils
import com.cytaria.memo.easy.util.isInternetAvailable
import com.cytaria.memo.easy.wyui.base.WyBaseActivity
import com.cytaria.memo.easy.wyui.home.HomeFragmentWy
import com.cytaria.memo.easy.wyui.mine.MineActivityWy
import com.umeng.analytics.MobclickAgent

import app.common.showToast

import androidx.core.app.NotificationCompat

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivityWy : WyBaseActivity() {

    /**
     * Hides every fragment created so far, so the one added or shown later in the same transaction
     * is the only visible one; fragments still null were never added and are skipped.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (null != homeFragment) {
            transaction.hide(homeFragment!!)
        }
        if (null != mineFragment) {
            transaction.hide(mineFragment!!)
        }
    }

    /**
     * Needs homeFragment already created, as initWyView does first; resets both tabs, adds the
     * home fragment and marks tab one selected with night or day colours.
     */
    private fun setDefaultFragment() {
        updateDefault()
        val manager = supportFragmentManager
        val beginTransaction = manager.beginTransaction()
        beginTransaction.add(R.id.fragment_container, homeFragment!!)
        beginTransaction.commit()
        ll_one.isSelected = true
        if (isNight) {
            tv_one.setTextColor(resources.getColor(R.color.white))
            iv_one.setImageResource(R.mipmap.ic_home_sel_night)
        } else {
            tv_one.setTextColor(resources.getColor(R.color.black))
            iv_one.setImageResource(R.mipmap.ic_home_sel)
        }
    }

    /**
     * Puts both tabs into the unselected look; callers then restyle only the tab they select, so
     * the other one stays unselected.
     */
    private fun updateDefault() {
        ll_one.isSelected = false
        ll_two.isSelected = false
        tv_one.setTextColor(resources.getColor(R.color.colorAccent))
        tv_two.setTextColor(resources.getColor(R.color.colorAccent))
        iv_one.setImageResource(R.mipmap.ic_home_default)
        iv_two.setImageResource(R.mipmap.ic_mime_default)
    }

    /**
     * Created lazily and added to the container once; later tab switches only hide and show them,
     * so their state is kept.
     */
    private var homeFragment: HomeFragmentWy? = null
    private var mineFragment: MineActivityWy? = null
    /**
     * Time of the last back press that showed the exit prompt; starting at 0 means the first press
     * always prompts.
     */
    private var firstTime: Long = 0
    /**
     * Set when a prompting back press comes more than an hour after loaTime; it makes the
     * confirming press finish on a delay.
     */
    var isReloa = false
    var loaTime: Long = 0
    private var launch: Job? = null
    var isNight: Boolean = false
    var builder: NotificationCompat.Builder? = null
        get() = null


    override fun setWyLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initWyData() {
    }

    /**
     * Registers here, paired with the unregister in onDestroy; the night flag is read before the
     * default tab is styled because setDefaultFragment uses it.
     */
    override fun initWyView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        isNight = SPUtils.getInstance().getBoolean("isNight", false)
        if (isNight) {
            ll_bot.setBackgroundResource(R.drawable.select_main_bot_night)
        } else {
            ll_bot.setBackgroundResource(R.drawable.select_main_bot)
        }
        loaTime = System.currentTimeMillis()
        if (null == homeFragment) {
            homeFragment = HomeFragmentWy()
        }
        setDefaultFragment()
        ll_one.setOnClickListener {
            // Clicking the current tab again does nothing, which avoids an empty transaction and a
            // duplicate analytics event.
            if (ll_one.isSelected) return@setOnClickListener
            val fragmentManager = supportFragmentManager
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            MobclickAgent.onEvent(this, "home")
            if (null == homeFragment) {
                homeFragment = HomeFragmentWy()
                transaction.add(R.id.fragment_container, homeFragment!!)
            } else {
                transaction.show(homeFragment!!)
            }
            if (isNight) {
                tv_one.setTextColor(resources.getColor(R.color.white))
                iv_one.setImageResource(R.mipmap.ic_home_sel_night)
            } else {
                tv_one.setTextColor(resources.getColor(R.color.black))
                iv_one.setImageResource(R.mipmap.ic_home_sel)

            }
            ll_one.isSelected = true
            transaction.commit()

        }
        ll_two.setOnClickListener {
            // Same flow as the home tab: hide all, reset styles, add or show the mine fragment,
            // restyle, then commit.
            if (ll_two.isSelected) return@setOnClickListener
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            MobclickAgent.onEvent(this, "mine")
            if (null == mineFragment) {
                mineFragment = MineActivityWy()
                transaction.add(R.id.fragment_container, mineFragment!!)
            } else {
                transaction.show(mineFragment!!)
            }
            if (isNight) {
                tv_two.setTextColor(resources.getColor(R.color.white))
                iv_two.setImageResource(R.mipmap.ic_mime_sel_night)
            } else {
                tv_two.setTextColor(resources.getColor(R.color.black))
                iv_two.setImageResource(R.mipmap.ic_mime_sel)
            }
            ll_two.isSelected = true
            transaction.commit()
        }
    }

    /**
     * A press more than 2000 ms after the last prompt only shows the toast and records its time,
     * while a press inside that window exits. Example: with a prompt at t=10000, a press at
     * t=10300 exits and a press at t=12500 prompts again.
     */
    override fun onBackPressed() {
        val outTime = System.currentTimeMillis()
        if (outTime - firstTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = outTime
            // More than an hour since loaTime also finishes at once and restarts the hour count.
            if (outTime - loaTime > 60 * 60 * 1000) {
                isReloa = true
                finish()
                loaTime = System.currentTimeMillis()
            } else {
                isReloa = false
            }
        } else {
            if (isReloa) {
                // The delay makes the finish land at least 1000 ms after the prompt: a press 300
                // ms after it waits 700 ms, and one 1200 ms after it waits 0.
                handler.postDelayed({ finish() }, if (outTime - firstTime > 1000) 0 else 1000 - (outTime - firstTime))
                isReloa = false
            } else {
                finish()
            }
        }
    }

    val handler = Handler()

    /**
     * Only the connectivity check gates the request; the coroutine runs on the main dispatcher and
     * its Job is kept in launch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isInternetAvailable()) {
            launch = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val apiService = WyRetrofitClient(1).service
                    val result = apiService.getQuerySecurity()
                    //判断请求是否成功
                    if (result.code == 200){
                        //判断返回数据是否为空
                        if (null==result.data){
                            // When there is no security data, the stored pass is set to an empty
                            // string and isHand is turned off.
                            SharedPreUtils.getInstance().setParam("pass", "")
                            SharedPreUtils.getInstance().setParam("isHand", false)
                        }else{
                            SharedPreUtils.getInstance().setParam("pass", result.data.privacyPassword)
                        }

                    }else{
                        //提示错误信息
                        showToast(result.message)
                    }
                } catch (e: Exception) {
                    //提示错误信息
                    showToast(e.toString())
                }
            }
        } else {
            showToast("网络连接失败")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register in initWyView so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sticky, so a WallMsg posted before registration is still delivered once this activity
     * registers; it runs on the main thread because it changes views. Both tags reread isNight so
     * later tab clicks use the new value.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(wallMsg: WallMsg) {
        // Tag 123 gives the selected tab black text and the plain selected icon and gives
        // unselected tabs the default look; the fragments are left untouched.
        if (wallMsg.getTag() == 123) {
            isNight = SPUtils.getInstance().getBoolean("isNight", false)
            if (ll_one.isSelected) {
                tv_one.setTextColor(resources.getColor(R.color.black))
                iv_one.setImageResource(R.mipmap.ic_home_sel)
            } else {
                tv_one.setTextColor(resources.getColor(R.color.colorAccent))
                iv_one.setImageResource(R.mipmap.ic_home_default)
            }
            if (ll_two.isSelected) {
                tv_two.setTextColor(resources.getColor(R.color.black))
                iv_two.setImageResource(R.mipmap.ic_mime_sel)
            } else {
                iv_two.setImageResource(R.mipmap.ic_mime_default)
                tv_two.setTextColor(resources.getColor(R.color.colorAccent))
            }
        } else if (wallMsg.getTag() == 124) {
            isNight = SPUtils.getInstance().getBoolean("isNight", false)
            if (ll_one.isSelected) {
                tv_one.setTextColor(resources.getColor(R.color.white))
                iv_one.setImageResource(R.mipmap.ic_home_sel_night)
            } else {
                tv_one.setTextColor(resources.getColor(R.color.colorAccent))
                iv_one.setImageResource(R.mipmap.ic_home_default)
            }
            if (ll_two.isSelected) {
                tv_two.setTextColor(resources.getColor(R.color.white))
                iv_two.setImageResource(R.mipmap.ic_mime_sel_night)
            } else {
                iv_two.setImageResource(R.mipmap.ic_mime_default)
                tv_two.setTextColor(resources.getColor(R.color.colorAccent))
            }
        }
    }
}
