package com.cytaria.memo.easy.bean

/**
 * 安全设置页的事件：1 刷新账号信息，2 隐私密码已关闭，3 指纹开关跟随设置。
 */
class FromLoginMsg(val tag: Int)
