/*
 * Response body holding the answer SDP, null when the key is absent.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class RealtimeConnectData(
    @SerializedName("answer_sdp")
    val answerSdp: String? = null
)
