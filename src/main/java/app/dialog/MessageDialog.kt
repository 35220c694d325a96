/*
 * Generic message dialog driven by a Builder. initViews copies the title, content, button labels
 * and cancel visibility into the layout, and wires each button to run its optional builder action
 * before closing. showConfirmDialog builds a Builder from a lambda and shows the dialog in one
 * call.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytaria.memo.easy.R

class MessageDialog constructor(context: Context, val builder: Builder) : BaseDialog(context) {

    override val layoutId: Int = R.layout.dialog_app_message

    override fun initViews() {
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            // The action runs before the close; a null action still closes the dialog.
            builder.confirmAction?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            builder.cancelAction?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_title).text = builder.title
        findViewById<TextView>(R.id.tv_content).text = builder.content
        findViewById<TextView>(R.id.btn_confirm).text = builder.confirm
        findViewById<TextView>(R.id.btn_cancel).text = builder.cancel
        // GONE rather than INVISIBLE, so a hidden cancel button takes up no space.
        findViewById<TextView>(R.id.btn_cancel).visibility = if (builder.cancelVisible) View.VISIBLE else View.GONE
        // The close icon closes without running cancelAction.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    override val showAnimator1: AnimatorSet?
        get() = null

    override val dismissAnimator1: AnimatorSet?
        get() = null

    override val widthRatio: Float = 0.75f

    /**
     * As a data class, its equality and copy cover only the five constructor properties, not the
     * two actions declared in the body.
     */
    data class Builder(
        var title: String = "温馨提示",
        var content: String = "",
        var confirm: String = "确认",
        var cancel: String = "取消",
        var cancelVisible: Boolean = true,
    ) {
        var confirmAction: (() -> Unit)? = null
        var cancelAction: (() -> Unit)? = null
    }
}

/**
 * The one confirm dialog: [block] fills the builder (title, content, confirm, cancel,
 * confirmAction, cancelAction), then a MessageDialog with it is shown.
 */
fun Context.showConfirmDialog(block: MessageDialog.Builder.() -> Unit) {
    // The builder is read in initViews during show, so only values set inside the block are
    // reliably displayed.
    MessageDialog(this, MessageDialog.Builder().apply(block)).show()
}
