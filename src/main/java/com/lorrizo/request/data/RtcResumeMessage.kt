/*
 * One entry of RtcResumeContext.messages: a role string plus its content.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class RtcResumeMessage(
    @SerializedName("role")
    val role: String,
    @SerializedName("content")
    val content: String
)
