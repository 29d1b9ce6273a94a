/*
 * Gson-mapped voice entry pairing a voice identifier with a file URL and flags marking it selected
 * and default.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class VoiceItem(
    @SerializedName("voice")
    val voice: String = "",
    @SerializedName("file_url")
    val fileUrl: String = "",
    @SerializedName("is_select")
    val isSelect: Boolean = false,
    @SerializedName("is_def")
    val isDef: Boolean = false
)
