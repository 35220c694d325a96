/*
 * Binds each tag name to a text view and styles it for day or night from the stored isNight flag,
 * read on every bind.
 */
package memo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.util.SPUtils

class TagListAdapter: BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tag_list) {

    public override fun convert(holder: BaseViewHolder, item: String) {

        holder.setText(R.id.text_tag, item)

        // Both branches set the background and the text colour, so a recycled row never keeps the
        // other theme's look.
        if (!SPUtils.getInstance().getBoolean("isNight", false)) {
            holder.setBackgroundResource(R.id.text_tag, R.drawable.black_corner)
                .setTextColor(R.id.text_tag, context.resources.getColor(R.color._333))
        } else  {
            holder.setBackgroundResource(R.id.text_tag, R.drawable.gray_corner)
                .setTextColor(R.id.text_tag, context.resources.getColor(R.color.white))
        }
    }
}
