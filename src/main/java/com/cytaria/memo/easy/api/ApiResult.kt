package com.cytaria.memo.easy.api

/** The backend's reply: `code` 200 means success, otherwise `message` tells why. */
open class ApiResult(val code: Int = 0, val message: String = "")

/** A reply that also carries `data`. */
class ApiResponse<T>(val data: T) : ApiResult()
