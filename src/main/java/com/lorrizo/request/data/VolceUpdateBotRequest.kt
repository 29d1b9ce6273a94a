/*
 * Gson serializes this request body with snake_case keys. Mode, room_id and task_id must be given,
 * and pattern defaults to 0. Nested objects carry the optional work data, the avatar tasks, the
 * custom scenario and the custom course.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * The three avatar tasks share the type VolceAvatarTask and differ only by JSON key; leaving any
 * nested block out keeps it null.
 */
data class VolceUpdateBotRequest(
    @SerializedName("mode")
    val mode: String,
    @SerializedName("room_id")
    val roomId: String,
    @SerializedName("task_id")
    val taskId: String,
    @SerializedName("pattern")
    val pattern: Int = 0,
    @SerializedName("work_data")
    val workData: VolceWorkData? = null,
    @SerializedName("avatar_word_task")
    val avatarWordTask: VolceAvatarTask? = null,
    @SerializedName("avatar_phrase_task")
    val avatarPhraseTask: VolceAvatarTask? = null,
    @SerializedName("avatar_talk_task")
    val avatarTalkTask: VolceAvatarTask? = null,
    @SerializedName("custom_scenario")
    val customScenario: VolceCustomScenario? = null,
    @SerializedName("custom_course")
    val customCourse: VolceCustomCourse? = null
)
