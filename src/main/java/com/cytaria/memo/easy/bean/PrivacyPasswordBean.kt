package com.cytaria.memo.easy.bean

/** Body that sets the privacy password; an empty one turns it off. */
class PrivacyPasswordBean(val privacyPassword: String)
