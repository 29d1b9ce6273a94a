/*
 * Carries sign-in data: basic user fields, questionnaire answers, a token and an error code, all
 * nullable.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor; Gson builds
 * with it, and keys missing from the JSON stay null.
 */
data class SigninData (
    // ---------- 用户基础信息 ----------
    @SerializedName("uid")
    val uid: String? = null,

    @SerializedName("nickname")
    val nickname: String? = null,

    @SerializedName("phone")
    val phone: String? = null,

    @SerializedName("wx_openid")
    val wxOpenid: String? = null,

    @SerializedName("apple_id")
    val appleId: String? = null,

    @SerializedName("type")
    val type: Int? = null,
    @SerializedName("target_lang")
    val targetLang: String? = null,
    // ---------- 问卷 ----------
    @SerializedName("reason")
    val reason: String? = null,

    @SerializedName("improve")
    val improve: List<String>? = null,

    @SerializedName("frequency")
    val frequency: String? = null,

    @SerializedName("topic")
    val topic: List<String>? = null,

    @SerializedName("level")
    val level: String? = null,

    // ---------- Token ----------
    @SerializedName("token")
    val token: String? = null,

    @SerializedName("err_code")
    val errCode: Int? = null
)
