package com.cytaria.memo.easy.bean

/** One agreement entry: its type (1 privacy, 2 user, 7 SDK list, 8 detailed list) and address. */
class AgreementBean(val protocolType: Int? = null, val protocolUrl: String = "")
