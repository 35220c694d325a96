/*
 * Shows a yes/no dialog at 0.8 width ratio with no show or dismiss animation. Each button only
 * forwards the tap to the listener, and these click handlers never call dismiss themselves.
 */
package app.dialog

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.cytaria.memo.easy.R

/**
 * 确认对话框
 */
class ConfirmDialog(context: Context) : BaseDialog(context) {

    override val layoutId = R.layout.dialog_confirm

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        setCanceledOnTouchOutside(true)

        findViewById<TextView>(R.id.tv_no).setOnClickListener {
            listener?.onNo()
        }

        findViewById<TextView>(R.id.tv_yes).setOnClickListener {
            listener?.onYes()
        }
    }

    interface OnConfirmListener {
        fun onNo()
        fun onYes()
    }

    /**
     * Null by default, so taps on either button do nothing until a listener is assigned.
     */
    var listener: OnConfirmListener? = null


    override val widthRatio = 0.8f

    override val showAnimator1: AnimatorSet? = null

    override val dismissAnimator1: AnimatorSet? = null

}
