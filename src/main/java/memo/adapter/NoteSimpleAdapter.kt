/*
 * Binds a compact note row: the title cut to 10 characters, the creation time as hour and minute,
 * an optional reminder line, day or night colours from the stored isNight flag, and a category
 * icon.
 */
package memo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.util.DateUtil
import com.cytaria.memo.easy.util.SPUtils
import java.text.SimpleDateFormat
import java.util.Date

class NoteSimpleAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_note_text) {
    val timeFormat = SimpleDateFormat("HH:mm")

    public override fun convert(holder: BaseViewHolder, item: Any) {
        // Items are typed Any, but every item must be a NoteDetailsBean; any other type makes this
        // cast throw ClassCastException.
        val item = item as NoteDetailsBean
        var title = item.title
        if (title.length > 10)
            title = title.substring(0, 10) + "..."

        holder.setText(R.id.text_title, title)
            .setText(R.id.text_time, timeFormat.format(Date(item.createTime)))

        // Rows are recycled, so the reminder line is hidden explicitly when there is no reminder.
        if (item.remindTime == null) {
            holder.setGone(R.id.text_remind_time, true)
        } else {
            holder.setGone(R.id.text_remind_time, false)
                .setText(R.id.text_remind_time, "提醒时间: " + DateUtil.dateToStr(Date(item.remindTime!!), "yyyy/MM/dd HH:mm"))
        }

        if (!SPUtils.getInstance().getBoolean("isNight", false)) {
            holder.setBackgroundResource(R.id.layout_item_note, R.drawable.white_oval)
                .setTextColor(R.id.text_title, context.resources.getColor(R.color._2154ef))
        } else  {
            holder.setBackgroundResource(R.id.layout_item_note, R.drawable.night_oval)
                .setTextColor(R.id.text_title, context.resources.getColor(R.color._7983c6))
        }

        // categoryId 3 gets the to-do icon and every other value gets the text icon.
        if (item.categoryId == 3L)
            holder.setImageResource(R.id.image_category, R.drawable.note_todo)
        else
            holder.setImageResource(R.id.image_category, R.drawable.note_text)
    }
}
