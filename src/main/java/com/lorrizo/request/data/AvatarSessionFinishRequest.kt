/*
 * None of the three snake_case fields has a default, so callers must supply the round count, time
 * length and overview text.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class AvatarSessionFinishRequest(
    @SerializedName("round_count") val roundCount: Int,
    @SerializedName("time_len") val timeLen: Int,
    @SerializedName("overview") val overview: String
)
