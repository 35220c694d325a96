/*
 * Extension properties that find the note editor's views by id on an Activity. Classes such as
 * LockClickListener use them on NewNoteActivityWy. Each getter calls findViewById on every read,
 * so no view is cached. The declared type must match the view in the layout, because the getter
 * casts to it: a mismatch throws ClassCastException on the first read.
 */
package kotlinx.android.synthetic.main.activity_new_note

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.view.RichTextEditor

val Activity.tv_save: TextView get() = findViewById(R.id.tv_save)
val Activity.iv_remind: ImageView get() = findViewById(R.id.iv_remind)
/**
 * Typed TextView here. The category screen's package declares an iv_back typed ImageView, so the
 * import decides which one a class gets.
 */
val Activity.iv_back: TextView get() = findViewById(R.id.iv_back)
val Activity.ll_title: LinearLayout get() = findViewById(R.id.ll_title)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.iv_arrows: ImageView get() = findViewById(R.id.iv_arrows)
/**
 * iv_audio and its hide and show variants are TextViews despite their prefix, so only TextView
 * members can be used on them.
 */
val Activity.iv_audio: TextView get() = findViewById(R.id.iv_audio)
val Activity.iv_audio_hide: TextView get() = findViewById(R.id.iv_audio_hide)
val Activity.iv_audio_show: TextView get() = findViewById(R.id.iv_audio_show)
val Activity.ll_audio: LinearLayout get() = findViewById(R.id.ll_audio)
val Activity.iv_lock: ImageView get() = findViewById(R.id.iv_lock)
val Activity.iv_skin: ImageView get() = findViewById(R.id.iv_skin)
val Activity.editor: RichTextEditor get() = findViewById(R.id.editor)
val Activity.tv_text_count: TextView get() = findViewById(R.id.tv_text_count)
val Activity.tv_note_title: EditText get() = findViewById(R.id.tv_note_title)
val Activity.tv_note_time: TextView get() = findViewById(R.id.tv_note_time)
val Activity.tv_remind_time: TextView get() = findViewById(R.id.tv_remind_time)
val Activity.rv_func: RecyclerView get() = findViewById(R.id.rv_func)
