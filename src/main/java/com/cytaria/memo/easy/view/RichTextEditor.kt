/*
 * Builds a note as a vertical list of text fields interleaved with image and audio attachments,
 * each child carrying editData that records its type and content. Attachments go after the focused
 * child and are followed by a new empty field, so typing can continue below them. Backspace in an
 * empty field removes the attachment above it, or the field itself. Each text change recounts
 * characters across all fields, and getEditContent collects the children's editData in display
 * order.
 */
package com.cytaria.memo.easy.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import app.common.editData
import com.bumptech.glide.Glide
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.bean.AudioData
import com.cytaria.memo.easy.bean.EditDataBean
import com.cytaria.memo.easy.util.SPUtils
import java.io.File

class RichTextEditor @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var textCount = 0
    var onTextCountListener: ((Int) -> Unit)? = null
    var editText: EditText? = null
    var audioLayout: NoteAudioLayout? = null
    /**
     * Only the first field, created in init, gets this hint; fields added by insertView have an
     * empty one.
     */
    var editTextHint = "在这里记录你的回忆～"
    var night = false
    init {
        orientation = VERTICAL
        editText = createEditText().apply {
            hint = editTextHint
        }
        night = SPUtils.getInstance().getBoolean("isNight",false)
        // Only this first field gets a theme-dependent colour; later fields keep the grey set in
        // createEditText.
        if(night == false) {
            editText!!.setTextColor(resources.getColor(R.color.textColor_one))
        }else{
            editText!!.setTextColor(resources.getColor(R.color.textColor_two))
        }
        editText!!.setHintTextColor(resources.getColor(R.color.textColor_three))
        addView(editText)
    }

    fun addImage(file: File) {
        val imageView = ImageView(context)
        imageView.adjustViewBounds=(true)
        imageView.scaleType=(ImageView.ScaleType.FIT_START)
        imageView.editData.apply {
            attachMentType = "image"
            localPath = file.absolutePath
        }
        insertView(imageView)
        Glide.with(this@RichTextEditor).load(file).into(imageView)
    }

    fun addAudio(audioData: AudioData) {
        val editDataBean =  createAudioLayout()
        editDataBean.editData.apply {
            attachMentType = "audio"
            localPath = audioData.path
            duration = audioData.duration
            createTime = System.currentTimeMillis()
        }
        // editData is filled first because bindAudio reads duration and createTime from it for its
        // labels.
        insertView(editDataBean)
        editDataBean.bindAudio(audioData.path)
    }

    fun insertView(view: View) {
        // Example: with children [text0 (focused), image, text2], index is 0, so the new view goes
        // to 1, a new field goes to 2, and the image moves to 3. With no focused child, both are
        // appended at the end.
        val index = getFocusIndex()
        if (index != -1) {
            addView(view, index + 1)
            val editText = createEditText()
            editText.hint = ""
            editText.requestFocus()
            addView(editText, index + 2)
        } else {
            addView(view)
            val editText = createEditText()
            editText.hint = ""
            editText.requestFocus()
            addView(editText)
        }
    }

    class BackspaceKeyListener(private val editText: EditText, private val editor: RichTextEditor) :
        View.OnKeyListener {
        override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.action == KeyEvent.ACTION_DOWN && editText.text.isNullOrEmpty()) {
                val indexOfChild = editor.indexOfChild(editText)
                // The first child is never removed. Example: with [text0, image, text2 (empty)],
                // one press removes the image, and a second press finds text0 above and removes
                // text2 itself. Returning true keeps the field from handling the key.
                if (indexOfChild > 0) {
                    if (editor.getChildAt(indexOfChild - 1) !is EditText) {
                        editor.removeViewAt(indexOfChild - 1)
                    } else {
                        editor.removeViewAt(indexOfChild)
                    }
                    return true
                }
            }
            return false
        }
    }


    /**
     * LinearLayout uses these for children added without their own params, which covers every
     * addView here except the audio card, which gets its params in createAudioLayout.
     */
    public override fun generateDefaultLayoutParams(): LayoutParams {
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.marginStart = dpToPx(15f)
        layoutParams.marginEnd = dpToPx(15f)
        return layoutParams
    }

    fun createAudioLayout():NoteAudioLayout {
        val layoutParams = generateDefaultLayoutParams()
        layoutParams.marginStart = dpToPx(3.5f)
        layoutParams.marginEnd = dpToPx(3.5f)
        audioLayout =  NoteAudioLayout(context)
        audioLayout!!.layoutParams = layoutParams
        return audioLayout!!
    }

    fun createEditText(): EditText {

        val editText = EditText(context).apply {
            editData.attachMentType = "text"
            setTextColor(Color.parseColor("#787878"))
            textSize = 14f
            // The textSize setter takes sp but the getter returns pixels, so editData.textSize
            // holds pixels, the unit setTextSize uses below; 14 sp at a scaled density of 3 is
            // stored as 42.
            editData.textSize = textSize
        }
        editText.setHintTextColor(editText.resources.getColor(R.color.textColor_three))
        editText.background = null
        editText.setOnKeyListener(BackspaceKeyListener(editText, this))
        editText.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
               var textNum:Int = 0
                // Counts every field, not just this one; with fields holding "abc" and "de", the
                // listener gets 5.
                for(c in children){
                    if(c is EditText){
                        textNum = textNum + c.text.toString().length
                    }
                }
                textCount = textNum
                //回调字数
                onTextCountListener?.invoke(textNum)
            }

            override fun beforeTextChanged(cahrs: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(cahrs: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        return editText
    }

    fun getFocusIndex(): Int = children.indexOfFirst {
        it.hasFocus()
    }

    /**
     * Falls back to the last child when nothing has focus; the chosen child must be an EditText,
     * or the cast throws.
     */
    private fun getFocusEditText(): EditText = if (getFocusIndex() != -1) {
        getChildAt(getFocusIndex()) as EditText
    } else {
        getChildAt(childCount - 1) as EditText
    }

    fun setTextColor(textColor: Int) {
        getFocusEditText().apply {
            editData.textColor = textColor
            setTextColor(textColor)
        }
    }


    fun setTextSize(size: Float) {
        getFocusEditText().apply {
            editData.textSize = size
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }


    fun getEditContent(): List<EditDataBean> {
        return children.map { view ->
            view.editData.apply {
                // EditText is a TextView, so text fields get their current text copied in;
                // attachments keep the editData set when they were inserted.
                if (view is TextView) {
                    editTextStr=view.text.toString()
                }
            }
        }.toList()
    }


    fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    fun getFocusEditData() = getFocusEditText().editData

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    fun setEditText(index: Int) {
             editTextHint = when (index) {
            1 -> "在这里记录你的回忆～"
            2 -> "例：10点开会"
            3 -> "今天准备做什么？记录一下"
            else -> "在这里记录你的回忆～"
        }
        editText!!.hint= editTextHint
    }



}
