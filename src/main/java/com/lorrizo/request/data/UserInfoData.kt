/*
 * Gson-mapped user record whose three string fields stay null when the JSON omits them.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class UserInfoData(
    @SerializedName("uid") val uid: String? = null,
    @SerializedName("level") val level: String? = null,
    @SerializedName("target_lang") val targetLang: String? = null
)
