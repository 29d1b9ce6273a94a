/*
 * Login body serialized with Gson. Callers must supply username, provider and loginType; appId
 * defaults to 11 and the rest default to null.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("username") val username: String,
    @SerializedName("provider") val provider: String,
    @SerializedName("appId") val appId: Int = 11,
    @SerializedName("mail") val mail: String? = null,
    @SerializedName("openId") val openId: String? = null,
    @SerializedName("login_type") val loginType: Int,
    @SerializedName("setting") val setting: Setting? = null
)
