/*
 * Gson-mapped body setting avatar style and voice, with optional background and source.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class AvatarStyleUpdateRequest(
    @SerializedName("style") val style: String,
    @SerializedName("voice") val voice: String,
    @SerializedName("background") val background: String? = null,
    @SerializedName("source") val source: Int? = null
) {
    companion object {
        /**
         * One value callers may pass as source.
         */
        const val SOURCE_SYSTEM = 1
    }
}
