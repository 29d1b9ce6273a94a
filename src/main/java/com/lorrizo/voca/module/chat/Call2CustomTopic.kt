package com.lorrizo.voca.module.chat

import com.lorrizo.request.data.BaseResponse
import com.lorrizo.request.data.ChatCustomCreateRequest
import com.lorrizo.request.data.ChatCustomCreateResult
import com.lorrizo.voca.model.network.AppGraph

/** Creation of custom topics (topic/custom/create). */
object Call2CustomTopic {

    fun api(): Call2CustomTopic = this

    /** Null when the request fails. */
    suspend fun createChatCustomApi(scenario: String, aiRole: String, userRole: String): BaseResponse<ChatCustomCreateResult>? =
        runCatching { AppGraph.api.createChatCustom(ChatCustomCreateRequest(scenario, aiRole, userRole)) }.getOrNull()
}

/** A response checked for success: result 0 with data. [data] may be read only after success. */
class CheckedResponse<T : Any>(val isSuccess: Boolean, private val value: T?) {
    val data: T get() = checkNotNull(value)
}

fun <T : Any> BaseResponse<T>?.check(): CheckedResponse<T> {
    val value = this?.data
    return CheckedResponse(this?.result == 0 && value != null, value)
}
