/*
 * Nested work_data payload: a small-chat flag plus optional scenario, roles, category, topic and
 * learning outcomes, mapped to snake_case JSON keys.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Only isSmallChat is non-null, defaulting to false; learningOutcomes can be null or an empty
 * list, two distinct values.
 */
data class VolceWorkData(
    @SerializedName("is_small_chat")
    val isSmallChat: Boolean = false,
    @SerializedName("scenario")
    val scenario: String? = null,
    @SerializedName("ai_role")
    val aiRole: String? = null,
    @SerializedName("user_role")
    val userRole: String? = null,
    @SerializedName("category")
    val category: String? = null,
    @SerializedName("topic")
    val topic: String? = null,
    @SerializedName("learning_outcomes")
    val learningOutcomes: List<String>? = null,
)
