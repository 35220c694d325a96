/*
 * A feedback screen where the user picks a feedback category, types a message and a phone number,
 * and submits them through the Koin-provided FeedbackViewModel. initWyView wires every listener.
 * The commit tap checks the phone number and the message, packs them into a FeedbackBean with the
 * app version, the device id and the current feedbackType, and starts the view-model call.
 * startObserve listens to feedbackResult, so each result string appears as a toast and then closes
 * the screen. feedbackType and isNight are shared by the radio-group listener, the initial
 * colouring and the submit handler.
 */
package com.cytaria.memo.easy.wyui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.bean.FeedbackBean
import com.cytaria.memo.easy.util.AppUtils
import com.cytaria.memo.easy.util.DeviceUtils
import com.cytaria.memo.easy.util.SPUtils
import com.cytaria.memo.easy.util.StatusBarUtil
import com.cytaria.memo.easy.util.StringUtils
import com.cytaria.memo.easy.util.ToastUtils
import com.cytaria.memo.easy.vm.FeedbackViewModel
import com.cytaria.memo.easy.wyui.base.WyBaseVMActivity

import app.common.isMobileValid

import app.note.vm.getFeedbackContinuation

import androidx.lifecycle.Observer

import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivityWy : WyBaseVMActivity<FeedbackViewModel>() {


    /**
     * Category code sent with the feedback: rb_jy sets 1, rb_ts 2, rb_gz 3 and rb_qt 99. It starts
     * at 1, which matches rb_jy being coloured as selected when the screen opens.
     */
    var feedbackType = 1
    /**
     * Created on the first showContact call and reused afterwards, so repeated taps reopen one
     * dialog instead of stacking new ones.
     */
    private var mDialog: Dialog? = null
    /**
     * Read once in initWyView and then used to pick the highlight colour for whichever category
     * button is checked.
     */
    var isNight= false

    /**
     * Opens the contact dialog, whose cancel button dismisses it and whose copy button puts a
     * fixed value on the clipboard. A touch outside the dialog also closes it.
     */
    private fun showContact() {
        if (mDialog == null) {
            mDialog = Dialog(this, 2131755242)
        }
        // The content view is set and both listeners are bound again on every call, even when the
        // dialog object is reused.
        mDialog!!.setContentView(2131492943)
        mDialog!!.findViewById<View>(R.id.bt_cancle).setOnClickListener {
            mDialog!!.dismiss()
        }
        mDialog!!.findViewById<View>(R.id.bt_copy).setOnClickListener {
            val clipboardManager: ClipboardManager =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies a fixed plain-text value under the clip label "Label". The dialog stays open
            // after the copy, and only the toast confirms it.
            val mClipData = ClipData.newPlainText("Label", "1234567890")
            clipboardManager.setPrimaryClip(mClipData)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }


    /**
     * Nothing is loaded up front, because all setup happens in initWyView.
     */
    override fun initWyData() {
    }

    override fun setWyLayoutId(): Int {
        return 2131492897
    }

    override fun initWyView(savedInstanceState: Bundle?) {
        //沉浸式状态栏的设置
        StatusBarUtil.setPaddingSmart(this, findViewById<ConstraintLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)

        // Defaults to false when the "isNight" key was never saved. The rb_jy highlight below
        // matches the default feedbackType of 1.
        isNight = SPUtils.getInstance().getBoolean("isNight", false)
        if (isNight) {
            findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(2131099715))
        }else{
            findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(2131099708))
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        //意见输入框的最大字数限制提示
        val idea: EditText = findViewById(R.id.et_idea)
        idea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Reads the field length on every change. Once the text is 200 characters or longer,
            // every further change shows the limit toast again, including deletions that leave it
            // at 200 or more.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val idea: EditText = findViewById(R.id.et_idea)
                if (idea.length() >= 200) {
                    ToastUtils.showShort(
                        "已达到最大输入限制"
                    )
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        val phone: EditText = findViewById(R.id.et_phone)
        phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })


        // Maps the checked button to feedbackType and recolours all four buttons. The checked one
        // gets the night or day highlight, and the other three share one colour. Any other id
        // leaves both the type and the colours unchanged.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { radioGroup, i ->

            when (i) {
                R.id.rb_jy -> {
                    feedbackType = 1
                    if (isNight) {
                        findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(2131099715))
                    }else{
                        findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(2131099708))
                    }
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(2131099712))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(2131099712))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(2131099712))
                }
                R.id.rb_ts -> {
                    feedbackType = 2
                    if (isNight) {
                        findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(2131099715))
                    }else{
                        findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(2131099708))
                    }
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(2131099712))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(2131099712))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(2131099712))
                }
                R.id.rb_gz -> {
                    feedbackType = 3
                    if (isNight) {
                        findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(2131099715))
                    }else{
                        findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(2131099708))
                    }
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(2131099712))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(2131099712))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(2131099712))
                }
                R.id.rb_qt -> {
                    feedbackType = 99
                    if (isNight) {
                        findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(2131099715))
                    }else{
                        findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(2131099708))
                    }
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(2131099712))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(2131099712))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(2131099712))
                }
            }

        }


        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // Rejects the tap unless the phone text is exactly 11 characters and passes
            // isMobileValid. For example, a 10-digit entry stops here with a toast and nothing is
            // sent.
            if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !isMobileValid(findViewById<EditText>(R.id.et_phone).text.toString())) {
                ToastUtils.showShort("请输入正确的手机号码")
                return@setOnClickListener
            }

            // Second check: the message must be non-empty after trimming. The phone checks repeat
            // the first one, so a number that passed above is not rejected here.
            if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim()) ||
                StringUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim()) || findViewById<EditText>(R.id.et_phone).text.toString().length != 11
            ) {
                ToastUtils.showShort("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }
            // Content and contact are stored trimmed. The category is the last radio selection, or
            // 1 if the selection was never changed.
            val body = FeedbackBean()
            body.appSource = "YOUR_APP_SOURCE"
            body.appVersion = AppUtils.getAppVersionName()
            body.deviceId = DeviceUtils.getUniqueDeviceId()
            body.content = findViewById<EditText>(R.id.et_idea).text.toString().trim()
            body.contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim()
            body.feedbackType = feedbackType
            // Runs the feedback call inside the view model's launchUI. The outcome arrives through
            // feedbackResult in startObserve, not here.
            mViewModel.launchUI { mViewModel.getFeedbackContinuation(body) }
        }

        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            showContact()
        }
    }


    override fun initVM(): FeedbackViewModel =
        getViewModel()


    override fun startObserve() {
        // Every emitted string is shown as a toast and the activity then finishes, whatever the
        // message text is.
        mViewModel.feedbackResult.observe(this, Observer<String> {
            ToastUtils.showShort(it)
            finish()
        })
    }


}
