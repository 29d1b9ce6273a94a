/*
 * Describes one chat topic: its scenario, goal, both roles, text and audio prologues and its
 * tasks, each field optional.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of an instance also writes the tasks list and each ChatTopicTask, so those
 * must be serializable too or writing throws.
 */
data class ChatTopicInfo(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("emoji") val emoji: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("scenario") val scenario: String? = null,
    @SerializedName("goal") val goal: String? = null,
    @SerializedName("ai_role") val aiRole: String? = null,
    @SerializedName("user_role") val userRole: String? = null,
    @SerializedName("text_prologue") val textPrologue: String? = null,
    @SerializedName("audio_prologue") val audioPrologue: String? = null,
    @SerializedName("tasks") val tasks: List<ChatTopicTask>? = null
) : Serializable
