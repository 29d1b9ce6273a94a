/*
 * Maps one JSON chat message whose integer role is compared against the companion constants.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class SummaryMessage(
    @SerializedName("role") val role: Int,
    @SerializedName("content") val content: String,
) {
    /**
     * Role is a plain Int, so values other than these two still deserialize.
     */
    companion object {
        const val ROLE_USER = 1
        const val ROLE_ASSISTANT = 2
    }
}
