/*
 * Gson-mapped voice choice with the same fields as VoiceItem plus a display name and a recommended
 * flag; all fields default to empty strings or false.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class VoiceOptionItem(
    @SerializedName("voice")
    val voice: String = "",
    @SerializedName("file_url")
    val fileUrl: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("is_select")
    val isSelect: Boolean = false,
    @SerializedName("is_def")
    val isDef: Boolean = false,
    @SerializedName("is_recommend")
    val isRecommend: Boolean = false
)
