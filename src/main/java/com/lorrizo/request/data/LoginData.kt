/*
 * Holds login fields mapped from JSON by Gson. Every property is nullable with a null default, so
 * a missing key leaves that property null.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class LoginData(
    @SerializedName("uid") val uid: String? = null,
    @SerializedName("token") val token: String? = null,
    @SerializedName("is_new_user") val isNewUser: Boolean? = null,
    @SerializedName("username") val username: String? = null,
    @SerializedName("mail") val mail: String? = null,
    @SerializedName("provider") val provider: String? = null,
    @SerializedName("setting") val setting: Setting? = null,
    @SerializedName("left_seconds") val leftSeconds: Int? = null,
    @SerializedName("details") val details: Any? = null
)
