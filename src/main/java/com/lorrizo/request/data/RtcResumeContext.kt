/*
 * Wraps a list of role and content messages under the JSON key messages.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class RtcResumeContext(
    @SerializedName("messages")
    val messages: List<RtcResumeMessage>
)
