/*
 * Dialog for creating a tag from a name and one of ten fixed colors. ColorAdapter shows the colors
 * and tracks selectedPosition. The click handler moves the selection, redraws the old and new
 * cells, and repaints the preview ShapeView. Confirm checks that the name has one to four
 * characters, then hands the name and the selected color to callback. Because widthRatio is 0, the
 * dialog wraps its content.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.util.ToastUtils
import com.cytaria.memo.easy.view.ShapeView

class TagColorDialog(context: Context) : BaseDialog(context) {

    /**
     * The hex strings are parsed once per dialog into ARGB ints; index 0 is the initial selection.
     */
    val colors = listOf(
        "#C27E70",
        "#F7CF45",
        "#B1FFA5",
        "#CB89F9",
        "#89CDF9",
        "#5BBAB4",
        "#F5BD67",
        "#68A3F9",
        "#F07E70",
        "#9DEFFA"
    ).map { Color.parseColor(it) }

    override val layoutId: Int = R.layout.dialog_tag_color

    var callback: TagAddListener? = null

    override fun initViews() {
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        val mColorAdapter = ColorAdapter(colors)
        mColorAdapter.setOnItemClickListener { _, _, position ->
            mColorAdapter.apply {
                // Both the previously selected cell and the new one are rebound, so convert clears
                // the old highlight and sets the new one.
                val tmp = selectedPosition
                selectedPosition = position
                notifyItemChanged(tmp)
                notifyItemChanged(position)
            }
            findViewById<ShapeView>(R.id.shape_demo).apply {
                setShapeColor(mColorAdapter.getItem(position))
            }
        }
        findViewById<RecyclerView>(R.id.rv_tag_color).apply {
            adapter = mColorAdapter
        }
        findViewById<ShapeView>(R.id.shape_demo).apply {
            // The preview starts with colors[0], matching the adapter's default selectedPosition
            // of 0.
            setShapeColor(colors[0])
        }
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            val name = findViewById<EditText>(R.id.et_tag_name)
            val text = name.text.toString()
            // Length counts UTF-16 chars: "" and "abcde" are rejected, while "abcd" passes.
            if (text.length < 1 || text.length > 4) {
                ToastUtils.showLong("名称不能为空或标题太长(最多四个字符)")
            } else {
                // callback must be set before confirm, because a null value throws here. If the
                // user never taps a color, the first one is sent.
                callback!!.onAddSuccessCallback(
                    text,
                    mColorAdapter.getItem(mColorAdapter.selectedPosition)
                )
                dismiss()
            }
        }
    }

    override val showAnimator1: AnimatorSet?
        get() = null

    override val dismissAnimator1: AnimatorSet?
        get() = null

    override val widthRatio: Float = 0f

    interface TagAddListener {
        fun onAddSuccessCallback(name: String, color: Int)
    }

    class ColorAdapter(data: List<Int>) :
        BaseQuickAdapter<Int, BaseViewHolder>(R.layout.layout_pick_color_adapter) {
        /**
         * Shared between the click handler, which writes it, and convert, which reads it to mark
         * the selected cell.
         */
        var selectedPosition = 0

        init {
            setList(data)
        }

        override fun convert(holder: BaseViewHolder, item: Int) {
            (holder.itemView as ShapeView).apply {
                setShapeColor(item)
                // The selected state is recomputed on every bind, so a rebound cell loses its
                // highlight once the selection moves elsewhere.
                isSelected = selectedPosition == holder.adapterPosition
            }
        }
    }
}
