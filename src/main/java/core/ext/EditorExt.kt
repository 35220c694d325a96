/*
 * Two editor helpers: a yes/no save prompt built with showConfirmDialog, which maps each button to
 * one boolean, and a selected-state setter for adapter rows.
 */
package core.ext

import android.content.Context
import android.view.View
import app.dialog.showConfirmDialog
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** Asks whether to save a changed note: 保存 gives action(true), 不保存 action(false). */
fun showSaveConfirmDialog(context: Context, action: (Boolean) -> Unit) {
    context.showConfirmDialog {
        content = "便签已修改，是否保存？"
        confirm = "保存"
        cancel = "不保存"
        confirmAction = { action(true) }
        cancelAction = { action(false) }
    }
}

/**
 * Returns the same holder, so calls can be chained, e.g. holder.setSelected(a,
 * true).setSelected(b, false).
 */
fun BaseViewHolder.setSelected(viewId: Int, selected: Boolean): BaseViewHolder {
    getView<View>(viewId).isSelected = selected
    return this
}
