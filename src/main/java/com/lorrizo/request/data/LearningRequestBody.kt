/*
 * Describes a learning request sent as JSON through Gson. Only mode is required, and every other
 * field defaults to null, so callers set just the fields a given mode or type needs.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys come from SerializedName, so renaming a Kotlin property is safe but changing a key
 * such as ai_role is not.
 */
data class LearningRequestBody(
    @SerializedName("mode") val mode: Int,
    @SerializedName("type") val type: RequestType? = null,
    @SerializedName("scenario") val scenario: String? = null,
    @SerializedName("ai_role") val aiRole: String? = null,
    @SerializedName("user_role") val userRole: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("learning_outcomes") val learningOutcomes: List<String>? = null,
    @SerializedName("topic") val topic: String? = null,
    @SerializedName("goal") val goal: String? = null
)
