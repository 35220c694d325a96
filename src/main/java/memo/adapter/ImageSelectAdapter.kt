/*
 * Shows images from their paths through Glide, falling back to the gallery icon on error, each
 * with a marker that reflects whether its path is in selectedPaths.
 */
package memo.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.memo.easy.R

class ImageSelectAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_select) {

    // 维护当前选中的图片路径
    var selectedPaths = mutableListOf<String>()

    // 更新选中状态的图片
    fun updateSelection(path: String, isSelected: Boolean) {
        // Only the list changes here and no row is redrawn, so the marker updates on the next
        // bind; adding the same path twice stores it twice, and remove drops one copy.
        if (isSelected)
            selectedPaths.add(path)
         else
            selectedPaths.remove(path)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context)
            .load(item)
            .error(R.mipmap.ic_gallery)
            .into(holder.getView<ImageView>(R.id.iv_pic))

        val ivSelect = holder.getView<ImageView>(R.id.iv_choose_state)

        // 更新图片的选中状态
        if (selectedPaths.contains(item))
            ivSelect.setImageResource(R.mipmap.ic_selected_24px)
        else
            ivSelect.setImageResource(R.mipmap.ic_select_24px)
    }
}
