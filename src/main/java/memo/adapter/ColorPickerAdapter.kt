/*
 * Shows a list of colours and tracks one selected colour, redrawing only the old and new rows when
 * it changes; each row's ShapeView gets its colour and a selected flag.
 */
package memo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.view.ShapeView

class ColorPickerAdapter(
    data: List<Int>,
) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_color_picker) {

    @JvmField
    var selectedColor: Int = 0

    init {
        setList(data)
        // The first colour starts selected, so an empty list makes data[0] throw here.
        selectedColor = data[0]
    }

    fun setSelectedColor(color: Int) {
        val previousSelectedColor = selectedColor
        selectedColor = color
        // 刷新之前选中的项和新选中的项
        notifyItemChanged(data.indexOf(previousSelectedColor))
        // indexOf finds the first row with that colour, so with duplicate colours only that first
        // row is redrawn.
        notifyItemChanged(data.indexOf(selectedColor))
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        // 获取当前 item 的颜色值并设置到自定义 View 中
        holder.itemView.let { view ->
            (view as? ShapeView)?.let {
                it.setShapeColor(item)
                it.isSelected = (selectedColor == item)  // 更新选中状态
            }
        }
    }
}
