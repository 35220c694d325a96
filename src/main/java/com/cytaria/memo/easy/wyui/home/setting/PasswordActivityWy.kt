/*
 * Settings screen for the privacy password, fingerprint unlock and the secure phone number bound
 * to the account. refreshUser fetches the security info from the server and syncs the two switches
 * and the phone label; FromLoginMsg events trigger a refresh or a reset. The needClick and
 * needClickHand flags let each switch listener tell a user toggle from one the code sets itself. A
 * switch change the code makes fires the listener, which then only restores the flag. Unbinding
 * the phone goes through a confirm dialog and a PhoneDialog, then asks the view model to lock
 * notes.
 */
package com.cytaria.memo.easy.wyui.home.setting

import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.api.WyRetrofitClient
import com.cytaria.memo.easy.bean.FromLoginMsg
import com.cytaria.memo.easy.util.RxUtils
import com.cytaria.memo.easy.util.SharedPreUtils
import com.cytaria.memo.easy.util.StatusBarUtil
import com.cytaria.memo.easy.util.ToastUtils
import com.cytaria.memo.easy.util.isInternetAvailable
import com.cytaria.memo.easy.vm.NoteViewModel
import com.cytaria.memo.easy.wyui.base.WyBaseVMActivity
import app.dialog.PhoneDialog
import app.dialog.showConfirmDialog
import app.common.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 密码设置界面
 */
class PasswordActivityWy : WyBaseVMActivity<NoteViewModel>() {
    private var mFingerprintManager: FingerprintManager? = null
    /**
     * True once the server reports a non-empty secure mobile; it decides whether the privacy
     * switch opens NumberPassActivityWy or asks for a phone first.
     */
    var isSet = false
    /**
     * When false, the next sw_privacy change event is treated as programmatic: it is swallowed and
     * the flag is set back to true.
     */
    var needClick = true
    var phoneDialog: PhoneDialog? = null
    var privacyPassword = ""
    var phone = ""
    /**
     * Same swallow-once rule as needClick, for the sw_hand fingerprint switch.
     */
    var needClickHand = true
    /**
     * Handle of the refresh coroutine, cancelled in onDestroy so it cannot touch views after the
     * activity is gone.
     */
    private var launch: Job? = null

    override fun setWyLayoutId(): Int {
        // 布局资源id
        return 2131492906
    }


    /*****
     * 查询账号信息
     */
    private fun refreshUser() {
        if (isInternetAvailable()) {
            // Runs on the main dispatcher, so the view updates after the request need no thread
            // switch.
            launch = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val securityInfo = WyRetrofitClient(1).service.getQuerySecurity()
                    // The progress dialog is dismissed on success, on error and when offline, so
                    // it never stays up.
                    dismissProgressDialog()
                    if (securityInfo.code == 200) {
                        if (securityInfo.data != null) {
                            if (TextUtils.isEmpty(securityInfo.data!!.secureMobile)) {
                                isSet = false
                                findViewById<TextView>(R.id.tv_phone).text = "未设置"
                            } else {
                                isSet = true
                                findViewById<TextView>(R.id.tv_phone).text = securityInfo.data!!.secureMobile
                            }
                            // The flag is false only when the assignment below will really flip
                            // the switch. Example: switch off, password non-empty gives false ==
                            // true, so false; the resulting event is swallowed and resets the
                            // flag. If the state already matches, no event fires and the flag
                            // stays true.
                            needClick =
                                findViewById<Switch>(R.id.sw_privacy).isChecked == !TextUtils.isEmpty(securityInfo.data!!.privacyPassword)
                            findViewById<Switch>(R.id.sw_privacy).isChecked = !TextUtils.isEmpty(securityInfo.data!!.privacyPassword)
                            privacyPassword = securityInfo.data!!.privacyPassword
                            // The password is mirrored into preferences under "pass", replacing
                            // any earlier value.
                            SharedPreUtils.getInstance().setParam("pass", privacyPassword)
                            phone = securityInfo.data!!.secureMobile
                        } else {
                            isSet = false
                            findViewById<TextView>(R.id.tv_phone).text = "未设置"
                        }
                    } else {
                        showToast(securityInfo.message)
                    }
                } catch (e: Exception) {
                    dismissProgressDialog()
                    showToast(e.toString())
                }
                // Runs after the try/catch, so the fingerprint switch is synced from the stored
                // "isHand" value even when the request failed. It uses the same flag rule as the
                // privacy switch.
                needClickHand = findViewById<Switch>(R.id.sw_hand).isChecked == SharedPreUtils.getInstance().getParam("isHand",false) as Boolean
                findViewById<Switch>(R.id.sw_hand).isChecked = SharedPreUtils.getInstance().getParam("isHand",false) as Boolean
            }
        } else {
            showToast("网络连接失败")
            dismissProgressDialog()
        }
    }


    override fun initWyData() {
        refreshUser()
        mFingerprintManager = getSystemService(FingerprintManager::class.java)
    }

    override fun initWyView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        StatusBarUtil.setPaddingSmart(this, findViewById<ConstraintLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).onClick {
            finish()
        }
        val fingerManager = getSystemService(FingerprintManager::class.java)
        findViewById<Switch>(R.id.sw_privacy).onCheckedChange {
                buttonView, isChecked ->
            if (needClick) {
                if (isSet) { //已设置安全手机
                    val mIntent = Intent(this@PasswordActivityWy, NumberPassActivityWy::class.java)
                    mIntent.putExtra("isChecked", isChecked)
                    startActivity(mIntent)
                    needClick = false
                } else {
                    // A new dialog is created only when none is showing, so repeated toggles do
                    // not stack dialogs.
                    if (phoneDialog == null || (phoneDialog != null && !phoneDialog!!.isShowing)) {
                        phoneDialog = PhoneDialog(
                            this@PasswordActivityWy,
                            "请先设置安全手机，以便忘记隐私密码时可进行重置",
                            "", "1"
                        )
                    }
                    phoneDialog?.show()
                    needClick = false
                    // Turning the switch back on without a secure phone fires this listener again;
                    // the false needClick makes that event a no-op.
                    findViewById<Switch>(R.id.sw_privacy).isChecked = false
                }
            } else {
                needClick = true
            }
        }
        findViewById<Switch>(R.id.sw_hand).onCheckedChange {
            buttonView, isChecked ->
            if (needClickHand) {
                // Each guard below turns the switch back off and clears needClickHand first, so
                // the reverting event does not repeat the checks. Only when all guards pass is the
                // choice saved.
                if (fingerManager == null) {
                    showToast("该设备暂不支持指纹功能")
                    findViewById<Switch>(R.id.sw_hand).isChecked = false
                    needClickHand = false
                    return@onCheckedChange
                }
                if (!fingerManager.isHardwareDetected) {
                    showToast("该设备暂不支持指纹功能")
                    findViewById<Switch>(R.id.sw_hand).isChecked = false
                    needClickHand = false
                    return@onCheckedChange
                }
                if (!fingerManager.hasEnrolledFingerprints()) {
                    findViewById<Switch>(R.id.sw_hand).isChecked = false
                    needClickHand = false
                    showToast("请先给此设备添加指纹")
                    return@onCheckedChange
                }
                // Fingerprint unlock also requires the privacy password switch to be on.
                if (!findViewById<Switch>(R.id.sw_privacy).isChecked){
                    needClickHand = false
                    findViewById<Switch>(R.id.sw_hand).isChecked = false
                    showToast("请先开启隐私密码，以便指纹验证失败可用隐私密码验证")
                    return@onCheckedChange
                }
                // Reached for both on and off, so turning the switch off also stores false.
                SharedPreUtils.getInstance().setParam("isHand",isChecked)
            }else{
                needClickHand=true
            }
        }

        findViewById<ConstraintLayout>(R.id.cl_phone).onClick {
            if (isSet) {
                // Both branches build the same dialog. The phone may be empty when unset, and "1"
                // is passed as the dialog's last argument.
                phoneDialog = PhoneDialog(this@PasswordActivityWy, "安全手机用于忘记隐私密码时可进行重置操作", phone, "1")
            } else {
                phoneDialog = PhoneDialog(this@PasswordActivityWy, "安全手机用于忘记隐私密码时可进行重置操作", phone, "1")
            }
            if (phoneDialog != null && !phoneDialog!!.isShowing) {
                phoneDialog?.show()
            }
        }
        RxUtils.doubleClick(findViewById<ConstraintLayout>(R.id.cl_unbind), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (isSet) {
                    this@PasswordActivityWy.showConfirmDialog {
                        content = "解绑后，隐私项内容变为自动公开，确定解绑该账号吗？"
                        confirm = "确定"
                        cancel = "取消"
                        // The unbind PhoneDialog, with "2" as its last argument, gets its listener
                        // only when it is newly created; a dialog already showing is shown again
                        // unchanged.
                        confirmAction = {
                            if (phoneDialog== null|| (phoneDialog!=null&&!phoneDialog!!.isShowing)){
                                phoneDialog = PhoneDialog(this@PasswordActivityWy, "安全手机号解绑", phone, "2")
                                phoneDialog!!.listener = (object :PhoneDialog.OnSureListener{
                                    override fun onSure() {
                                        // After confirmation, the view model is asked for locked
                                        // notes and fingerprint unlock is turned off both in the
                                        // switch and in preferences.
                                        mViewModel.queryAllLock()
                                        findViewById<Switch>(R.id.sw_hand).isChecked = false
                                        SharedPreUtils.getInstance().setParam("isHand", false)
                                    }
                                })
                            }
                            phoneDialog?.show()
                        }
                    }
                } else {
                    ToastUtils.showLong("请先设置安全手机！")
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job before unregistering stops any pending refresh from updating views
        // after destruction.
        launch?.cancel()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: FromLoginMsg) {
        when (msg.tag) {
            // Tag 1 reloads everything from the server.
            1 -> refreshUser()
            // Tag 2 clears the stored password and turns fingerprint unlock off. needClickHand is
            // false only when the switch is on, because only then does the assignment fire the
            // listener.
            2 -> {
                privacyPassword = ""
                needClick = true
                needClickHand = !findViewById<Switch>(R.id.sw_hand).isChecked
                findViewById<Switch>(R.id.sw_hand).isChecked = false
                SharedPreUtils.getInstance().setParam("pass", privacyPassword)
                SharedPreUtils.getInstance().setParam("isHand", false)
            }
            3 -> {
                // Tag 3 re-syncs only the fingerprint switch from preferences, using the same flag
                // rule as refreshUser.
                needClickHand = findViewById<Switch>(R.id.sw_hand).isChecked == SharedPreUtils.getInstance().getParam("isHand",false) as Boolean
                findViewById<Switch>(R.id.sw_hand).isChecked = SharedPreUtils.getInstance().getParam("isHand",false) as Boolean
            }
        }
    }

    override fun startObserve() {
        // Every note in each emitted list is passed to lockNote; an empty list does nothing.
        mViewModel.lockNoteList.observe(this) {
            for (bean in it) {
                mViewModel.lockNote(bean)
            }
        }
    }

    override fun initVM(): NoteViewModel {
        return getViewModel()
    }
}
