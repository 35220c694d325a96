package com.cytaria.memo.easy.bean

/** A picture on the device: its album name and file path. */
class PicBean(val photoName: String?, val path: String)
