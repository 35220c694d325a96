/*
 * Runs the app's launch screen: it picks the day or night skin, fetches agreement URLs into MMKV
 * in the background, updates a consecutive-day login counter, and then waits for the user to
 * accept the agreement before going further. Third-party SDKs are initialised here only when the
 * user accepts in the dialog. After that, a permission pass runs at most once every two days. It
 * asks for phone state and then storage, and each of its two explanation dialogs is shown only
 * once. Every path that does not finish the activity ends in enterApp, which opens MainActivityWy
 * after a 4000 ms delay.
 */
package com.cytaria.memo.easy.ui.splash

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import cn.jpush.android.api.JPushInterface

import com.base.common.config.agreement.AgreementConfig
import com.gzh.base.YSky
import com.gzh.base.yok.YOkCallBack
import com.gzh.luck.utils.LuckHelper
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.api.WyRetrofitClient
import com.cytaria.memo.easy.util.ChannelUtil
import com.cytaria.memo.easy.util.DeviceUtils
import com.cytaria.memo.easy.util.LogUtils
import com.cytaria.memo.easy.util.MmkvUtil
import com.cytaria.memo.easy.util.SPUtils
import com.cytaria.memo.easy.view.skin.SkinManager
import com.cytaria.memo.easy.wyui.MainActivityWy
import com.cytaria.memo.easy.wyui.base.WyBaseActivity
import com.cytaria.memo.easy.wyui.splash.AgreementDialog
import com.cytaria.memo.easy.wyui.splash.PermissionDialog
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : WyBaseActivity() {

    /**
     * Holds only the delayed goMainRunnable, so onDestroy can cancel it. The explanation dialogs
     * are posted through separate main-looper Handlers that this one does not track.
     */
    private val handler = Handler()
    private var permissionDialog: PermissionDialog? = null

    // 定义两个组的权限列表
    private val readPhoneStatePermissions = arrayOf(READ_PHONE_STATE)
    /**
     * Both storage permissions are requested together and produce one combined result.
     */
    private val storagePermissions = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // The lowercased device id is stored under "reqimei" before any other step.
        var uniqueDeviceId = DeviceUtils.getUniqueDeviceId()
        uniqueDeviceId = uniqueDeviceId.lowercase()
        SPUtils.getInstance().put("reqimei",uniqueDeviceId)
        // Only the boolean differs between the two branches: true on Android 12 (API 31) and
        // above, false below. Both preload LuckHelper when finish is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            YSky.reqYFirstSerConfig(object : YOkCallBack() {
                override fun finish() {
                    LuckHelper.preLoad(this@SplashActivityZs)
                }
            }, true)
        } else {
            YSky.reqYFirstSerConfig(object : YOkCallBack() {
                override fun finish() {
                    LuckHelper.preLoad(this@SplashActivityZs)
                }
            }, false)
        }
        val currentTimeMillis = Date().time
        val im =  MmkvUtil.getLong("permission")
        //获取两天的毫秒数
        val duration: Long = 1000 * 60 * 60 * 24 * 2
        if (currentTimeMillis - im > duration) {
            // The timestamp is saved before the request, so the window starts even if the user
            // never answers.
            MmkvUtil.set("permission",Date().time);
            val im =  MmkvUtil.getBoolean("permissdialog_isShow");
            // Because of this MMKV flag, the phone-state explanation dialog appears once per
            // install. It is shown 500 ms later.
            if (!im) {
                permissionDialog = PermissionDialog(this@SplashActivityZs, "0")
                Handler(Looper.getMainLooper()).postDelayed({
                    permissionDialog?.show()
                }, 500)
                MmkvUtil.set("permissdialog_isShow",true);
            }
            val rxPermissions = RxPermissions(this)
            // The combined result is ignored. The dialog is closed and the storage request follows
            // whether or not the permission was granted.
            rxPermissions.requestEachCombined(*readPhoneStatePermissions)
                .subscribe({ permission: Permission ->
                    permissionDialog?.dismiss()
                    requestStoragePermissions()
                })
        } else {
            enterApp()
        }
    }

    /**
     *  获取 同意协议 列表
     */
    private fun getAgreementList() {
        // The coroutine runs on IO in a scope that is not tied to this activity. Any exception is
        // swallowed, which leaves previously stored URLs unchanged.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val service1 = WyRetrofitClient(1).service
                var apiResult = service1.getAgreementConfig()
                // Any code other than 200 is ignored.
                when (apiResult.code) {
                    200 -> {
                        val resultData =  apiResult.data
                        resultData?.let {
                            val iterator = resultData.iterator()
                            while (iterator.hasNext()) {
                                val next = iterator.next()
                                // Protocol types map as 1 to privacy, 2 to user, 7 to SDK list and
                                // 8 to detailed list. Other types are skipped. If the same type
                                // appears more than once, the later entry overwrites the earlier
                                // one.
                                if (next?.protocolType != null && next?.protocolType == 1) {
                                    MmkvUtil.set("privacy_agreement",next.protocolUrl)
                                }
                                if (next?.protocolType != null && next?.protocolType == 2) {
                                    MmkvUtil.set("user_agreement",next.protocolUrl)
                                }
                                if (next?.protocolType != null && next?.protocolType == 7) {
                                    MmkvUtil.set("sdk_list_agreement",next.protocolUrl)
                                }
                                if (next?.protocolType != null && next?.protocolType == 8) {
                                    MmkvUtil.set("detailed_list_agreement",next.protocolUrl)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun initWyView(savedInstanceState: Bundle?) {
        getAgreementList()
        // 记录DAU
        val loginDay = SPUtils.getInstance().getInt("loginDay", 1)
        val date = Date()
        val format = SimpleDateFormat("yyyy-MM-dd")
        val loginTime = SPUtils.getInstance().getString("loginTime", "")
        // On first launch the streak starts at 1, dated today.
        if (loginTime == null || loginTime.isEmpty()) {
            SPUtils.getInstance().put("loginDay", 1)
            SPUtils.getInstance().put("loginTime", format.format(date))
        } else {
            val parse = format.parse(loginTime)
            val before = parse.before(format.parse(format.format(date)))
            // This branch runs only when the stored date is strictly before today.
            if (before && loginTime != format.format(date)) {
                val calendar = Calendar.getInstance()
                calendar.setTime(date)
                // The calendar is moved back two days. Take today as day D: a login on D-1 falls
                // after D-2 and counts as consecutive, while a login on D-2 does not.
                calendar[Calendar.DATE] = calendar[Calendar.DATE] - 2
                val compareTo = format.parse(loginTime).compareTo(format.parse(format.format(date)))
                if (compareTo < 0) {
                    val compareTo1 =
                        format.parse(loginTime).compareTo(format.parse(format.format(calendar.getTime())))
                    if (compareTo1 > 0) {
                        SPUtils.getInstance().put("loginDay", loginDay + 1)
                    } else {
                        SPUtils.getInstance().put("loginDay", 1)
                    }
                } else {
                    SPUtils.getInstance().put("loginDay", 1)
                }
            }
            // Runs on every launch, so the next launch compares against today.
            SPUtils.getInstance().put("loginTime", format.format(date))
        }

        // initSdks runs only on the accept path in the dialog, never on a launch where the
        // agreement was already accepted.
        if (AgreementConfig.isAgreed()){
            checkAndRequestPermission()
        }else{
            AgreementDialog.showAgreementDialog(this,object : AgreementDialog.AgreementCallBack{
                override fun onAgree() {
                    AgreementConfig.setAgreed(true)
                    // 初始化各种第三方
                    initSdks()
                    checkAndRequestPermission()
                }

                // Declining closes the launch screen without requesting permissions or opening the
                // main screen.
                override fun onDelay() {
                    finish()
                }
            })
        }
    }

    override fun initWyData() {

    }

    override fun setWyLayoutId(): Int {
        return R.layout.ration_layout
    }

    @SuppressLint("LogNotTimber")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 判断当前日夜间模式
        if (SPUtils.getInstance().getBoolean("isNight", false)) {
            SkinManager.getInstance().changeSkin("black")
        } else {
            SkinManager.getInstance().changeSkin("white")
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending goMainRunnable, so leaving within the 4000 ms delay stops the jump to
        // the main screen.
        handler.removeCallbacksAndMessages(null)
    }

    private val goMainRunnable = Runnable {
        // 跳转到主界面
        LogUtils.eTag("splash","goMain")
        startMainActivity()
    }

    @SuppressLint("CheckResult")
    private fun requestStoragePermissions() {
        val im =  MmkvUtil.getBoolean("permissdialog_isShow1");
        // This uses its own flag, separate from the phone-state dialog's, so the storage
        // explanation also appears only once.
        if (!im) {
            permissionDialog = PermissionDialog(this@SplashActivityZs, "1")
            Handler(Looper.getMainLooper()).postDelayed({
                permissionDialog?.show()
            }, 500)
            MmkvUtil.set("permissdialog_isShow1",true);
        }
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEachCombined(*storagePermissions)
            .subscribe({ permission: Permission ->
                permissionDialog?.dismiss()
                // Both outcomes call enterApp, so a denial still continues into the app.
                if (permission.granted) {
                    enterApp()
                } else {
                    enterApp()
                }
            })
    }


    private fun startMainActivity() {
        val intent = Intent(this, MainActivityWy::class.java)
        // Together with finish(), this keeps the launch screen out of the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * This is public and is reached from both permission paths. It closes any open dialog and
     * writes the file and report first. Next it schedules the main screen for 4000 ms later, and
     * then calls deviceYActive right away.
     */
    fun enterApp() {
        permissionDialog?.dismiss()
        writeFileAndReport()
        // 延迟进入
        handler.postDelayed(goMainRunnable, 4000)
        YSky.deviceYActive()
    }

    /**
     * 写File和上报...
     */
    private fun writeFileAndReport(){
        // The file is written only when it does not exist yet and isYMarker is true. The report
        // call that follows runs on every entry.
        if (!YSky.isYBjFileExistx() && YSky.isYMarker()) {
            YSky.writeYBjFilex(this@SplashActivityZs)
        }
        // 写好File后进行数据上报
        YSky.reqYReport("")
    }

    /**
     * 初始化各种第三方等
     */
    private fun initSdks(){
        // preInit is called before init, and both receive the channel from ChannelUtil.
        UMConfigure.preInit(this.getApplication(), "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this.getApplication()));

        //初始化友盟的
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            ChannelUtil.getChannel(this.getApplication()),
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        );
        // Page collection is set to automatic, and process events are enabled on the next line.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true);

        // LuckHelper and JPush are initialised with the application context, after Umeng.
        LuckHelper.init(
            this.getApplication(),
            "YOUR_LUCK_APP_ID",
            "YOUR_LUCK_APP_KEY"
        )
        JPushInterface.init(this.getApplication())
    }

}
