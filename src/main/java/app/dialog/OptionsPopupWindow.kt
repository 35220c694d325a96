/*
 * Shows a list of string options in a popup below an anchor view, centred horizontally on it. The
 * inner adapter holds the items. A tap reports its position through onItemSelected and then
 * dismisses the popup. The night flag is read from SPUtils under "isNight" when the popup is
 * built. It sets the background once and picks the item text colour each time a row is bound.
 */
package app.dialog

import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.util.SPUtils

class OptionsPopupWindow(context: Context) :
    PopupWindow(context, null, R.style.ListPopupWindowStyle) {

    val adapter = OptionsAdapter()
    var onItemSelected: ((position: Int) -> Unit)? = null
    var isNight=false

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_options, null)
        setContentView(contentView)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_options)
        val ll_back=contentView.findViewById<LinearLayout>(R.id.ll_back)
        // The position passed on is the index into the adapter's data list. The callback runs
        // before dismiss, so it still sees the popup showing.
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemSelected?.invoke(position)
            dismiss()
        }


        recyclerView.adapter = adapter
        isOutsideTouchable = true
        isFocusable = true
        contentView.setOnKeyListener(BackKeyListener)

        isNight = SPUtils.getInstance().getBoolean("isNight", false)
        if (isNight) {
            ll_back.setBackgroundResource(R.color.black)
        } else {
            ll_back.setBackgroundResource(R.color.white)
        }

    }

    /**
     * 返回键监听
     */
    object BackKeyListener : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            // Returns true for both the down and the up event of the back key, so they count as
            // handled; every other key returns false.
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    fun showAtAnchor(anchor: View) {


        // A single AT_MOST spec, capped at the screen height in pixels, is passed for both width
        // and height. Measuring here gives a measured width before the popup has ever been laid
        // out.
        val height = View.MeasureSpec.makeMeasureSpec(
            Resources.getSystem().displayMetrics.heightPixels,
            View.MeasureSpec.AT_MOST
        )

        contentView.measure(height, height)
        // Example: an anchor 300 px wide and content 200 px wide give offsetX 50, which centres
        // the popup. Content wider than the anchor gives a negative offset, shifting the popup to
        // the left.
        val offsetX = (anchor.width - contentView.measuredWidth) / 2

        showAsDropDown(anchor, offsetX, 0, Gravity.START)
    }

    inner class OptionsAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_options) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tv_options_content, item)
            // isNight is read at bind time, so assigning it before rows are bound changes the text
            // colour. The background was already fixed in init.
            if (!isNight) {
                holder.setTextColor(
                    R.id.tv_options_content,
                    context.resources.getColor(R.color.textColor2)
                )
            } else {
                holder.setTextColor(
                    R.id.tv_options_content,
                    context.resources.getColor(R.color.white)
                )
            }
        }
    }


}
