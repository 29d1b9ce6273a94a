/*
 * Builds the JSON body for creating a bot in a room: only mode and roomId are required, while
 * device defaults to "android" and pattern to VolcePattern.CLASSIC.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * mode and pattern are plain String and Int, so any value compiles; callers are expected to pass
 * VolceBotMode and VolcePattern constants. Nothing here checks that the optional task, scenario or
 * course objects match the chosen mode.
 */
data class VolceCreateBotRequest(
    @SerializedName("device")
    val device: String = "android",
    @SerializedName("resume_context")
    val resumeContext: RtcResumeContext? = null,
    @SerializedName("mode")
    val mode: String,
    @SerializedName("room_id")
    val roomId: String,
    @SerializedName("pattern")
    val pattern: Int = VolcePattern.CLASSIC,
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
    val customCourse: VolceCustomCourse? = null,
)
