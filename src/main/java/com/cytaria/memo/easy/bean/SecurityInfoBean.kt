package com.cytaria.memo.easy.bean

/** The security query's answer: the bound safe phone and the privacy password ("" when unset). */
class SecurityInfoBean(val secureMobile: String = "", val privacyPassword: String = "")
