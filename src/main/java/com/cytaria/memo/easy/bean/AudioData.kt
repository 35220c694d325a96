package com.cytaria.memo.easy.bean

/** A recorded clip: file path, duration in milliseconds and its display name. */
class AudioData(val path: String, val duration: Int, val name: String = "")
