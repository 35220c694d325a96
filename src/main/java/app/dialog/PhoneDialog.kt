/*
 * Binds a mobile number with an SMS code when type is "1"; any other type cancels the
 * secure-mobile binding. The send button checks the number, requests a code and starts a countdown
 * on a main-looper handler that keeps the button disabled while it runs. onStop drops pending
 * ticks. The confirm button makes the call in a coroutine on the main dispatcher. A result code of
 * 200 dismisses the dialog and posts FromLoginMsg(1) on EventBus; other results or exceptions show
 * a toast and leave the dialog open.
 */
package app.dialog

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import app.common.isMobileValid
import app.common.showToast
import app.data.remote.RemoteDataSource
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.api.ApiResult
import com.cytaria.memo.easy.api.WyRetrofitClient
import com.cytaria.memo.easy.bean.CancelSecureMobileBean
import com.cytaria.memo.easy.bean.FromLoginMsg
import com.cytaria.memo.easy.bean.SettingSecureBean
import com.cytaria.memo.easy.util.ToastUtils
import com.cytaria.memo.easy.util.isInternetAvailable
import com.cytaria.memo.easy.util.safeApiCall
import org.jetbrains.anko.sdk27.coroutines.onClick as v
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class PhoneDialog(context: Activity, var text: String, var phone: String, var type: String) : BaseDialog(context) {

    val TICK_WHAT = 1
    var countdown = 60

    // 验证码倒计时，每秒刷新一次发送按钮
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                TICK_WHAT -> {
                    // Pre-decrement: the first tick is sent right away and shows 59. Each later
                    // tick follows one second after the previous one. When the count reaches 0,
                    // the button is re-enabled and all pending messages are cleared.
                    if (--countdown > 0) {
                        sendEmptyMessageDelayed(TICK_WHAT, 1000)
                        findViewById<TextView>(R.id.tv_send).text = "${countdown}S后重新发送"
                        findViewById<TextView>(R.id.tv_send).isEnabled = false
                    } else {
                        removeCallbacksAndMessages(null)
                        findViewById<TextView>(R.id.tv_send).text = "重新获取验证码"
                        findViewById<TextView>(R.id.tv_send).isEnabled = true
                    }
                }
            }
        }
    }

    override val layoutId = R.layout.dialog_phone

    override fun initViews() {
        setCanceledOnTouchOutside(true)
        findViewById<EditText>(R.id.ed_phone).setText(phone)
        // The field was filled before this replacement, so with "未设置" the field shows that word
        // and the hint stays hidden. With "" the field is empty and the placeholder hint appears.
        when (phone) {
            "", "未设置" -> phone = "请输入手机号"
        }
        findViewById<EditText>(R.id.ed_phone).hint = phone
        findViewById<TextView>(R.id.tv_msg).text = text

        findViewById<TextView>(R.id.tv_send).v {
            // The number must be exactly 11 characters and pass isMobileValid. Otherwise a toast
            // is shown, and neither the SMS request nor the countdown starts.
            if (findViewById<EditText>(R.id.ed_phone).text.toString().length != 11 || !isMobileValid(findViewById<EditText>(R.id.ed_phone).text.toString())) {
                showToast("请输入正确的手机号码")
                return@v
            }
            val map = HashMap<String, String>()
            map["phoneNumber"] = findViewById<EditText>(R.id.ed_phone).text.toString()
            val s = RemoteDataSource()
            safeApiCall {
                s.requestSMS(map)
            }
            // The countdown starts without checking any result from the SMS request. Resetting to
            // 60 makes every send begin a full count.
            countdown = 60
            handler.sendEmptyMessage(TICK_WHAT)
        }

        findViewById<TextView>(R.id.btn_confirm).v {
            // An empty phone or code field ends the tap silently, with no toast.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_phone).text) ||
                TextUtils.isEmpty(findViewById<EditText>(R.id.ed_code).text)
            ) return@v

            if (!isInternetAvailable()) {
                showToast("网络连接失败")
                return@v
            }
            // In bind mode both the number and the code are sent. In cancel mode only the code is
            // sent, and the phone field is ignored.
            if (type == "1") {
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        var settingSecureBean = SettingSecureBean()
                        settingSecureBean.setMobile(findViewById<EditText>(R.id.ed_phone).text.toString())
                        settingSecureBean.setVerifyCode(findViewById<EditText>(R.id.ed_code).text.toString())
                        val build = WyRetrofitClient(1)
                        val apiService = build.service
                        val body: ApiResult = apiService.setPhone(settingSecureBean)
                        if (body.code == 200) {
                            dismiss()
                            EventBus.getDefault().post(FromLoginMsg(1))

                        } else {
                            showToast(body.message)
                        }
                    } catch (e: Exception) {
                        showToast(e.toString())
                    }
                }
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        var cancelSecureMobileBean = CancelSecureMobileBean(findViewById<EditText>(R.id.ed_code).text.toString())
                        val build = WyRetrofitClient(1)
                        val apiService = build.service
                        val body: ApiResult = apiService.cancelSecureMobile(cancelSecureMobileBean)
                        if (body.code == 200) {
                            ToastUtils.showLong("解绑成功")
                            // The listener must be set before confirming in cancel mode. Otherwise
                            // the !! throws, the catch below shows it as a toast after the success
                            // toast, and dismiss and the event are skipped.
                            listener!!.onSure()
                            dismiss()
                            EventBus.getDefault().post(FromLoginMsg(1))
                        } else {
                            showToast(body.message)
                        }
                    } catch (e: Exception) {
                        showToast(e.toString())
                    }
                }
            }
        }
    }

    // The countdown ends with the dialog.
    override fun onStop() {
        super.onStop()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Called only after a successful cancel; a successful bind reports only through EventBus.
     */
    var listener: OnSureListener? = null

    interface OnSureListener {
        fun onSure()
    }

    override val widthRatio = 0.8f

    override val showAnimator1 = null

    override val dismissAnimator1 = null


}
