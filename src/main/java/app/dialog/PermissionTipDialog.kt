/*
 * Permission hint dialog at 80% of the screen width. It shows the given message, keeping the
 * layout's text when the message is empty. bt_cancle calls listener.sure() and then closes;
 * bt_quit only closes.
 */
package app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.cytaria.memo.easy.R

class PermissionTipDialog(var message: String, tcontext: Activity) :
    BaseDialog(tcontext) {
    override val layoutId: Int;
    var listener: PermissionListener? = null

    init {
        // Assigned during construction, so the value is already set when onCreate checks and
        // inflates it.
        layoutId = R.layout.dialog_message;
    }

    override fun initViews() {
        if (message.isNotEmpty()) findViewById<TextView>(R.id.tv_permission_tip).text = message;

        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            // A null listener skips the callback but still closes the dialog.
            listener?.sure();
            dismiss();
        };
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            dismiss();
        };
    }

    override val showAnimator1: AnimatorSet?
        get() = null;

    override val dismissAnimator1: AnimatorSet?
        get() = null;

    override val widthRatio: Float = 0.8f

    interface PermissionListener {
        fun sure();
    }
}
