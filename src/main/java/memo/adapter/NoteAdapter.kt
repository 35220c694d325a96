/*
 * Binds each note to a card: it splits the note's content items into text, image paths and an
 * audio entry, then sets title, time, theme colours, tag, reminder, images and width from them.
 * Day or night colours come from the stored isNight flag, read on every bind. A long press on the
 * card stores its position in selectedPosition and redraws the old and new rows; on bind, a
 * delayed ScrollToLayoutRunnable scrolls the selected card sideways by the width of its container
 * and scrolls every other card back to 0.
 */
package memo.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.bean.AudioData
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.util.DateUtil
import com.cytaria.memo.easy.util.SPUtils
import common.ext.Coroutines
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class NoteAdapter: BaseQuickAdapter<NoteDetailsBean, BaseViewHolder>(R.layout.item_note) {
    var isRestoreMode = false
    var isLockedMode = false
    @JvmField
    var selectedPosition = -1
    /**
     * The pattern puts the day-of-week name from the default locale directly before the hour, with
     * no space between them.
     */
    val timeFormat = SimpleDateFormat("yyyy/MM/dd EHH:mm")

    init {
        addChildLongClickViewIds(R.id.scene)
        setOnItemChildLongClickListener(object : OnItemChildLongClickListener {
            override fun onItemChildLongClick(
                quickAdapter: BaseQuickAdapter<*, *>,
                view: View, position: Int
            ): Boolean {
                // Returning true consumes the long press, so no further long-click handling runs
                // for that view.
                setSelectedPosition(position)
                return true
            }
        })
    }

    fun dpToPx(dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 156dp at density 2.625 is
        // 409.5, plus 0.5 is 410.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun setSelectedPosition(position: Int) {
        val prevSelectedPosition = selectedPosition
        selectedPosition = position
        // -1 is skipped on both sides, so clearing the selection with -1 redraws only the row that
        // was selected.
        if (prevSelectedPosition != -1) {
            notifyItemChanged(prevSelectedPosition)
        }
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition)
        }
    }

    @SuppressLint("SetTextI18n")
    public override fun convert(holder: BaseViewHolder, item: NoteDetailsBean) {

        if (!SPUtils.getInstance().getBoolean("isNight", false)) {
            holder.setBackgroundResource(R.id.scene, R.drawable.white_oval)
                .setBackgroundResource(R.id.view_tag_color, R.drawable.white_oval)
                .setTextColor(R.id.text_note_title, context.resources.getColor(R.color._2154ef))
                .setTextColor(R.id.text_content, context.resources.getColor(R.color._666666))
                .setTextColor(R.id.text_time, context.resources.getColor(R.color._666666))
                .setBackgroundColor(R.id.shadow, Color.parseColor("#80FFFFFF"))
        } else  {
            holder.setBackgroundResource(R.id.scene, R.drawable.night_oval)
                .setBackgroundResource(R.id.view_tag_color, R.drawable.night_oval)
                .setTextColor(R.id.text_note_title, context.resources.getColor(R.color._7983c6))
                .setTextColor(R.id.text_content, context.resources.getColor(R.color._707070))
                .setTextColor(R.id.text_time, context.resources.getColor(R.color._707070))
                .setBackgroundColor(R.id.shadow, Color.parseColor("#70000000"))
        }

        var audioData: AudioData? = null
        var content = StringBuilder()
        val localPaths = ArrayList<String>()
        for (editData in item.content) {
            if (editData.attachMentType == "text")
                content.append(editData.editTextStr)
            else if (editData.attachMentType == "image")
                localPaths.add(StringBuilder().append("file://").append(editData.localPath).toString())
            else if (editData.attachMentType == "audio")
                audioData = AudioData(editData.localPath!!, editData.duration)
        }
        // categoryId 3 is treated as a to-do: it shows the done icon instead of the star, the
        // 112dp width and the done shadow.
        val isTodo = item.categoryId == 3L
        var title = item.title
        // Titles longer than 10 characters keep the first 10 plus an ellipsis, so a 12-character
        // title becomes 10 characters followed by "...".
        if (title.length > 10)
            title = title.substring(0, 10) + "..."

        val itemHolder = holder.setText(R.id.text_note_title, title)
            .setText(R.id.text_content, content.toString())
            .setText(R.id.text_time, timeFormat.format(Date(item.createTime)))
            .setVisible(R.id.done_icon, isTodo)
            .setVisible(R.id.star, !isTodo)
        Coroutines.setViewState(itemHolder, R.id.star, item.isStar)
        Coroutines.setViewState(itemHolder, R.id.done_icon, item.isDone)

        if (audioData == null)
            holder.setGone(R.id.duration, true)
        else
            holder.setGone(R.id.duration, false)
                .setText(R.id.duration, DateUtil.formatDuration(audioData.duration))

        if (localPaths.isEmpty())
            holder.setGone(R.id.image_gallery, true)
        else {
            holder.setGone(R.id.image_gallery, false)
            val imageIds = arrayOf(R.id.image_1, R.id.image_2, R.id.image_3)
            // Only the first three image paths are shown, and slots beyond the path count are
            // hidden; a note with 2 images shows image_1 and image_2 and hides image_3.
            for ((i, imageId) in imageIds.withIndex()) {
                val imageView = holder.getView<ImageView>(imageId)
                if (i < localPaths.size) {
                    imageView.visibility = View.VISIBLE
                    Glide.with(imageView)
                        .load(localPaths[i])
                        .into(imageView)
                } else
                    imageView.visibility = View.GONE
            }
        }

        val tagName = item.tagName
        val tagColor = item.tagColor
        if (tagName.isNullOrEmpty())
            holder.setGone(R.id.tag, true)
        else {
            holder.setGone(R.id.tag, false)
                .setText(R.id.tag_text, tagName)

            // If the tag background is not a GradientDrawable, the tag colour is applied neither
            // to it nor to view_tag_color.
            // Each tag recolours its own copy: the resource's drawables share one state.
            holder.getView<View>(R.id.tag).background?.mutate()
            val drawable = holder.getView<View>(R.id.tag).background as? GradientDrawable
            if (drawable != null) {
                drawable.setColor(tagColor)

                val shadow = holder.getView<View>(R.id.view_tag_color)
                shadow.setBackgroundColor(tagColor)
            }
        }

        if (item.remindTime == null) {
            holder.setGone(R.id.text_remind_time, true)
        } else {
            holder.setGone(R.id.text_remind_time, false)
                .setText(R.id.text_remind_time, "提醒时间: " + DateUtil.dateToStr(Date(item.remindTime!!), "yyyy/MM/dd HH:mm"))
        }

        // Restore and locked modes both hide layout_filler and set the text_restore label; if both
        // flags are set, the locked label wins because it is set last, and the width step below
        // still decides whether text_restore is shown at all.
        if (isRestoreMode)
            holder.setGone(R.id.layout_filler, true)
                .setGone(R.id.star, true)
                .setText(R.id.text_restore, "还原")
        if (isLockedMode)
            holder.setGone(R.id.layout_filler, true)
                .setText(R.id.text_restore, "解锁")

        val container = holder.getView<LinearLayout>(R.id.container)
        val params = container.layoutParams
        // Width is set on every bind because rows are recycled; a to-do container is 112dp wide
        // and any other is 156dp, and text_restore is hidden only for to-dos.
        if (isTodo) {
            holder.setImageResource(R.id.image_note_category, R.drawable.note_todo)
                .setVisible(R.id.shadow, item.isDone)
                .setGone(R.id.text_restore, true)
            params.width = dpToPx(112f)
        } else {
            holder.setImageResource(R.id.image_note_category, R.drawable.note_text)
                .setVisible(R.id.shadow, false)
                .setGone(R.id.text_restore, false)
            params.width = dpToPx(156f)
        }
        container.layoutParams = params

        // 获取RecyclerView的item根视图
        val convertView = holder.itemView as ViewGroup
        // adapterPosition is compared with the long-pressed position, so only that row scrolls
        // open.
        val isSelected = selectedPosition == holder.adapterPosition
        val actionView = convertView.findViewById<View>(R.id.container)

        // Delayed so the item is laid out before it is scrolled
        with(convertView){
            // A runnable is posted on every bind, so rows that are not selected are scrolled back
            // to 0, which resets recycled views.
            postDelayed(ScrollToLayoutRunnable(convertView, shouldScroll = isSelected, actionView = actionView), 200)
        }
    }
}
