package com.lorrizo.voca.module.chat

import com.lorrizo.request.data.BaseResponse

/** The data of a successful response (result 0); any other result throws with the server's message. */
fun <T> BaseResponse<T>.requestSuccess(): T? {
    if (result != 0) throw IllegalStateException("request failed: $result $rmsg")
    return data
}
