package com.cytaria.memo.easy.bean

/** Body that unbinds the safe phone: the SMS code the backend sent to it. */
class CancelSecureMobileBean(val verifyCode: String)
