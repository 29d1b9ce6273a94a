/*
 * Gson maps the token, room_id, user_id and app_id JSON keys here, and every field is nullable so
 * a missing key leaves null.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class VolceTokenData(
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("room_id")
    val roomId: String? = null,
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("app_id")
    val appId: String? = null
)
