package com.cytaria.memo.easy.bean

/** The token request's answer. */
class UserBean(val token: String = "")
