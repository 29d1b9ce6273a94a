/*
 * Request body that carries a session description in sdp together with optional dialogue context.
 * Each context field defaults to null, so a caller sets only what applies; with Gson's default
 * settings, null fields are left out of the JSON.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Only sdp has no default, and mode falls back to 0. An empty learningOutcomes is sent as [],
 * while null drops the key under default Gson.
 */
data class RealtimeConnectRequest(
    @SerializedName("sdp")
    val sdp: String,
    @SerializedName("mode")
    val mode: Int = 0,
    @SerializedName("type")
    val type: String? = null,                    // 对话类型
    @SerializedName("scenario")
    val scenario: String? = null,                // 场景标识符
    @SerializedName("ai_role")
    val aiRole: String? = null,                  // AI模拟的角色名称
    @SerializedName("user_role")
    val userRole: String? = null,                // 用户扮演的角色名称
    @SerializedName("title")
    val title: String? = null,                   // 对话标题
    @SerializedName("id")
    val id: String? = null,                      // 对话ID
    @SerializedName("learning_outcomes")
    val learningOutcomes: List<String>? = null,  // 学习目标
    @SerializedName("topic")
    val topic: String? = null,                   // 主题
    @SerializedName("goal")
    val goal: String? = null                     // 对话目标
)
