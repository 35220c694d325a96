/*
 * Dialog that asks for a category name. Confirm passes a non-empty entry to onConfirmListener and
 * closes; an empty entry shows a toast and keeps the dialog open. Cancel and the close icon just
 * close it, with no animation, at 75% of the screen width.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.util.ToastUtils

/**
 * des   :自定义分类弹框
 */
class CategoryInputDialog(context: Context) : BaseDialog(context) {
    override val layoutId: Int = R.layout.dialog_category_input

    /**
     * Optional; if it is unset, confirm still closes the dialog and the name is dropped.
     */
    var onConfirmListener: ((name: String) -> Unit)? = null

    override fun initViews() {
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            val etCategoryName = findViewById<EditText>(R.id.et_category_name)
            val name = etCategoryName.text.toString()
            // The text is not trimmed, so a name made only of spaces is accepted.
            if (name.isNotEmpty()) {
                onConfirmListener?.invoke(name)
                dismiss()
            } else {
                ToastUtils.showLong("请输入分类名称")
            }
        }
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    override val showAnimator1: AnimatorSet?
        get() = null

    override val dismissAnimator1: AnimatorSet?
        get() = null

    override val widthRatio: Float = 0.75f
}
