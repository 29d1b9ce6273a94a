/*
 * Holds learning preferences; every field is nullable and defaulted, so Kotlin also emits a
 * no-argument constructor and any field can be omitted.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Only nativeLang and targetLang start non-null, as zh-CN and en; the others start null.
 */
data class Setting(
    @SerializedName("power")
    val power: String? = null,
    @SerializedName("goals")
    val goals: List<String>? = null,       // 目的
    @SerializedName("study_time")
    val studyTime: String? = null,         // 学习时间
    @SerializedName("interested_topics")
    val interestedTopics: List<String>? = null, // 感兴趣主题
    @SerializedName("native_lang")
    val nativeLang: String? = "zh-CN",          // 母语
    @SerializedName("level")
    val level: String? = null,                  // 水平
    @SerializedName("target_lang")
    val targetLang: String? = "en"
)
