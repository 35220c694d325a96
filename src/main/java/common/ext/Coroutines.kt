/*
 * One helper that marks a view in an adapter row selected or not; the view's selector then draws
 * the matching state. It works like the setSelected extension in core.ext but does not return the
 * holder.
 */
package common.ext

import com.chad.library.adapter.base.viewholder.BaseViewHolder

object Coroutines {

    /**
     * Shows an on/off state on a row view through its selected state (the view's selector draws it).
     */
    fun setViewState(holder: BaseViewHolder, viewId: Int, state: Boolean) {
        holder.getView<android.view.View>(viewId).isSelected = state
    }
}
