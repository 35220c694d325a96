package com.cytaria.memo.easy.bean

/**
 * One item of a note's content: a text paragraph, an image or an audio clip (attachMentType
 * "text", "image" or "audio").
 */
data class EditDataBean(
    var attachMentType: String? = null,
    var editTextStr: String? = null,
    var localPath: String? = null,
    // milliseconds
    var duration: Int = 0,
    var createTime: Long = 0,
    // pixels
    var textSize: Float = 0f,
    // the editor's text colour #787878 until one is picked
    var textColor: Int = 0xFF787878.toInt()
)
